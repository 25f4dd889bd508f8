/*
 * Dagger factory that builds a ChunkSaver from five dependencies: a Cryptor, a ChunkIO, a
 * FileHeaderHolder, an ExceptionsDuringWrite and CryptoFileSystemStats. It follows the same
 * pattern as the ChunkLoader factory but adds the ExceptionsDuringWrite provider. The constructor
 * only records the providers. get() calls each provider once, in constructor order, and forwards
 * the values to newInstance, which calls the ChunkSaver constructor and so produces a new saver on
 * every call.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
public final class ChunkSaver_Factory implements Factory<ChunkSaver> {
  private final Provider<Cryptor> cryptorProvider;

  private final Provider<ChunkIO> ciphertextProvider;

  private final Provider<FileHeaderHolder> headerHolderProvider;

  /**
   * Source of the ExceptionsDuringWrite that the saver receives as its fourth constructor
   * argument.
   */
  private final Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  public ChunkSaver_Factory(
      Provider<Cryptor> cryptorProvider,
      Provider<ChunkIO> ciphertextProvider,
      Provider<FileHeaderHolder> headerHolderProvider,
      Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    this.cryptorProvider = cryptorProvider;
    this.ciphertextProvider = ciphertextProvider;
    this.headerHolderProvider = headerHolderProvider;
    this.exceptionsDuringWriteProvider = exceptionsDuringWriteProvider;
    this.statsProvider = statsProvider;
  }

  @Override
  public ChunkSaver get() {
    return newInstance(cryptorProvider.get(), ciphertextProvider.get(), headerHolderProvider.get(), exceptionsDuringWriteProvider.get(), statsProvider.get());
  }

  public static ChunkSaver_Factory create(
      Provider<Cryptor> cryptorProvider,
      Provider<ChunkIO> ciphertextProvider,
      Provider<FileHeaderHolder> headerHolderProvider,
      Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    return new ChunkSaver_Factory(cryptorProvider, ciphertextProvider, headerHolderProvider, exceptionsDuringWriteProvider, statsProvider);
  }

  /**
   * ciphertext is the only Object-typed parameter and is cast to ChunkIO, so a value of any other
   * type fails here with ClassCastException.
   */
  public static ChunkSaver newInstance(Cryptor cryptor, Object ciphertext,
      FileHeaderHolder headerHolder, ExceptionsDuringWrite exceptionsDuringWrite,
      CryptoFileSystemStats stats) {
    return new ChunkSaver(cryptor, (ChunkIO) ciphertext, headerHolder, exceptionsDuringWrite, stats);
  }
}
