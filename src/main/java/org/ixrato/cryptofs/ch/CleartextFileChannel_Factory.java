/*
 * Builds CleartextFileChannel instances for Dagger. It holds one javax.inject Provider per
 * constructor argument, and each get asks every provider for a value and passes the values, in
 * constructor order, to newInstance. The constructor and create only store providers, so no
 * provider is called before get. The static newInstance builds a channel straight from ready
 * values, without providers.
 */
package org.ixrato.cryptofs.ch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.channels.FileChannel;
import java.nio.file.attribute.BasicFileAttributeView;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.function.Supplier;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptofs.EffectiveOpenOptions;
import org.ixrato.cryptofs.fh.ChunkCache;
import org.ixrato.cryptofs.fh.ExceptionsDuringWrite;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

@DaggerGenerated
public final class CleartextFileChannel_Factory implements Factory<CleartextFileChannel> {
  /**
   * Supplies the ciphertext channel that the cleartext channel reads, writes, truncates, forces
   * and locks through.
   */
  private final Provider<FileChannel> ciphertextFileChannelProvider;

  private final Provider<FileHeader> fileHeaderProvider;

  /**
   * Boxed here, but get unboxes it for newInstance's boolean parameter, so a null value would
   * throw a NullPointerException at that call.
   */
  private final Provider<Boolean> mustWriteHeaderProvider;

  private final Provider<ReadWriteLock> readWriteLockProvider;

  private final Provider<Cryptor> cryptorProvider;

  private final Provider<ChunkCache> chunkCacheProvider;

  private final Provider<EffectiveOpenOptions> optionsProvider;

  /**
   * Supplies the AtomicLong the channel treats as its cleartext size.
   */
  private final Provider<AtomicLong> fileSizeProvider;

  /**
   * Supplies the holder of the last-modified instant that the channel updates on writes and
   * flushes.
   */
  private final Provider<AtomicReference<Instant>> lastModifiedProvider;

  /**
   * Get resolves this provider once per channel, while the channel itself calls the resulting
   * Supplier only when flush sets the file time.
   */
  private final Provider<Supplier<BasicFileAttributeView>> attrViewProvider;

  private final Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider;

  private final Provider<ChannelCloseListener> closeListenerProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  /**
   * Only stores the providers; each one must fill the parameter of the same name in get.
   */
  public CleartextFileChannel_Factory(Provider<FileChannel> ciphertextFileChannelProvider,
      Provider<FileHeader> fileHeaderProvider, Provider<Boolean> mustWriteHeaderProvider,
      Provider<ReadWriteLock> readWriteLockProvider, Provider<Cryptor> cryptorProvider,
      Provider<ChunkCache> chunkCacheProvider, Provider<EffectiveOpenOptions> optionsProvider,
      Provider<AtomicLong> fileSizeProvider,
      Provider<AtomicReference<Instant>> lastModifiedProvider,
      Provider<Supplier<BasicFileAttributeView>> attrViewProvider,
      Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider,
      Provider<ChannelCloseListener> closeListenerProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    this.ciphertextFileChannelProvider = ciphertextFileChannelProvider;
    this.fileHeaderProvider = fileHeaderProvider;
    this.mustWriteHeaderProvider = mustWriteHeaderProvider;
    this.readWriteLockProvider = readWriteLockProvider;
    this.cryptorProvider = cryptorProvider;
    this.chunkCacheProvider = chunkCacheProvider;
    this.optionsProvider = optionsProvider;
    this.fileSizeProvider = fileSizeProvider;
    this.lastModifiedProvider = lastModifiedProvider;
    this.attrViewProvider = attrViewProvider;
    this.exceptionsDuringWriteProvider = exceptionsDuringWriteProvider;
    this.closeListenerProvider = closeListenerProvider;
    this.statsProvider = statsProvider;
  }

  @Override
  public CleartextFileChannel get() {
    // Each call asks every provider again, so whether channels share a lock, cache or size depends
    // on how the providers are scoped, not on this factory.
    return newInstance(ciphertextFileChannelProvider.get(), fileHeaderProvider.get(), mustWriteHeaderProvider.get(), readWriteLockProvider.get(), cryptorProvider.get(), chunkCacheProvider.get(), optionsProvider.get(), fileSizeProvider.get(), lastModifiedProvider.get(), attrViewProvider.get(), exceptionsDuringWriteProvider.get(), closeListenerProvider.get(), statsProvider.get());
  }

  /**
   * Static counterpart of the constructor; each call returns a new factory.
   */
  public static CleartextFileChannel_Factory create(
      Provider<FileChannel> ciphertextFileChannelProvider,
      Provider<FileHeader> fileHeaderProvider, Provider<Boolean> mustWriteHeaderProvider,
      Provider<ReadWriteLock> readWriteLockProvider, Provider<Cryptor> cryptorProvider,
      Provider<ChunkCache> chunkCacheProvider, Provider<EffectiveOpenOptions> optionsProvider,
      Provider<AtomicLong> fileSizeProvider,
      Provider<AtomicReference<Instant>> lastModifiedProvider,
      Provider<Supplier<BasicFileAttributeView>> attrViewProvider,
      Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider,
      Provider<ChannelCloseListener> closeListenerProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    return new CleartextFileChannel_Factory(ciphertextFileChannelProvider, fileHeaderProvider, mustWriteHeaderProvider, readWriteLockProvider, cryptorProvider, chunkCacheProvider, optionsProvider, fileSizeProvider, lastModifiedProvider, attrViewProvider, exceptionsDuringWriteProvider, closeListenerProvider, statsProvider);
  }

  /**
   * Builds a channel from values already at hand, with no provider involved.
   */
  public static CleartextFileChannel newInstance(FileChannel ciphertextFileChannel,
      FileHeader fileHeader, boolean mustWriteHeader, ReadWriteLock readWriteLock, Cryptor cryptor,
      ChunkCache chunkCache, EffectiveOpenOptions options, AtomicLong fileSize,
      AtomicReference<Instant> lastModified, Supplier<BasicFileAttributeView> attrViewProvider,
      ExceptionsDuringWrite exceptionsDuringWrite, ChannelCloseListener closeListener,
      CryptoFileSystemStats stats) {
    return new CleartextFileChannel(ciphertextFileChannel, fileHeader, mustWriteHeader, readWriteLock, cryptor, chunkCache, options, fileSize, lastModified, attrViewProvider, exceptionsDuringWrite, closeListener, stats);
  }
}
