/*
 * Builds OpenCryptoFile objects for dependency injection by holding nine providers and resolving
 * them only when an instance is requested. The constructor and create() only store the providers.
 * get() resolves each provider and forwards the values to newInstance, which calls the
 * OpenCryptoFile constructor. Callers that already hold concrete values can skip the providers and
 * call newInstance directly.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.Path;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
public final class OpenCryptoFile_Factory implements Factory<OpenCryptoFile> {
  /**
   * The providers are kept unresolved so that nothing is created until get() runs. Each field
   * feeds the OpenCryptoFile constructor argument at the same position.
   */
  private final Provider<FileCloseListener> listenerProvider;

  private final Provider<ChunkCache> chunkCacheProvider;

  private final Provider<Cryptor> cryptorProvider;

  private final Provider<FileHeaderHolder> headerHolderProvider;

  private final Provider<ChunkIO> chunkIOProvider;

  private final Provider<AtomicReference<Path>> currentFilePathProvider;

  private final Provider<AtomicLong> fileSizeProvider;

  private final Provider<AtomicReference<Instant>> lastModifiedProvider;

  private final Provider<OpenCryptoFileComponent> componentProvider;

  public OpenCryptoFile_Factory(Provider<FileCloseListener> listenerProvider,
      Provider<ChunkCache> chunkCacheProvider, Provider<Cryptor> cryptorProvider,
      Provider<FileHeaderHolder> headerHolderProvider, Provider<ChunkIO> chunkIOProvider,
      Provider<AtomicReference<Path>> currentFilePathProvider,
      Provider<AtomicLong> fileSizeProvider,
      Provider<AtomicReference<Instant>> lastModifiedProvider,
      Provider<OpenCryptoFileComponent> componentProvider) {
    this.listenerProvider = listenerProvider;
    this.chunkCacheProvider = chunkCacheProvider;
    this.cryptorProvider = cryptorProvider;
    this.headerHolderProvider = headerHolderProvider;
    this.chunkIOProvider = chunkIOProvider;
    this.currentFilePathProvider = currentFilePathProvider;
    this.fileSizeProvider = fileSizeProvider;
    this.lastModifiedProvider = lastModifiedProvider;
    this.componentProvider = componentProvider;
  }

  @Override
  public OpenCryptoFile get() {
    // Calls get() once on every provider, in constructor-argument order, and builds a new
    // OpenCryptoFile from the results, so each call yields a distinct object. The providers decide
    // whether the path, size and modification-time holders are shared between calls.
    return newInstance(listenerProvider.get(), chunkCacheProvider.get(), cryptorProvider.get(), headerHolderProvider.get(), chunkIOProvider.get(), currentFilePathProvider.get(), fileSizeProvider.get(), lastModifiedProvider.get(), componentProvider.get());
  }

  /**
   * Static alternative to the constructor that takes the same nine providers in the same order.
   */
  public static OpenCryptoFile_Factory create(Provider<FileCloseListener> listenerProvider,
      Provider<ChunkCache> chunkCacheProvider, Provider<Cryptor> cryptorProvider,
      Provider<FileHeaderHolder> headerHolderProvider, Provider<ChunkIO> chunkIOProvider,
      Provider<AtomicReference<Path>> currentFilePathProvider,
      Provider<AtomicLong> fileSizeProvider,
      Provider<AtomicReference<Instant>> lastModifiedProvider,
      Provider<OpenCryptoFileComponent> componentProvider) {
    return new OpenCryptoFile_Factory(listenerProvider, chunkCacheProvider, cryptorProvider, headerHolderProvider, chunkIOProvider, currentFilePathProvider, fileSizeProvider, lastModifiedProvider, componentProvider);
  }

  public static OpenCryptoFile newInstance(FileCloseListener listener, ChunkCache chunkCache,
      Cryptor cryptor, FileHeaderHolder headerHolder, Object chunkIO,
      AtomicReference<Path> currentFilePath, AtomicLong fileSize,
      AtomicReference<Instant> lastModified, OpenCryptoFileComponent component) {
    // chunkIO arrives typed as Object and is cast to ChunkIO here, so an argument of another type
    // fails with ClassCastException at this line rather than at the call site.
    return new OpenCryptoFile(listener, chunkCache, cryptor, headerHolder, (ChunkIO) chunkIO, currentFilePath, fileSize, lastModified, component);
  }
}
