/*
 * Dagger factory that assembles a ChunkLoader from a Cryptor, a ChunkIO, a FileHeaderHolder and
 * CryptoFileSystemStats. The constructor stores the four providers. get() queries them in
 * constructor order and passes the results to newInstance, which invokes the ChunkLoader
 * constructor. Nothing is memoized here, so repeated get() calls build separate loaders.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
public final class ChunkLoader_Factory implements Factory<ChunkLoader> {
  private final Provider<Cryptor> cryptorProvider;

  /**
   * Supplies the ChunkIO that the loader receives as its ciphertext argument.
   */
  private final Provider<ChunkIO> ciphertextProvider;

  private final Provider<FileHeaderHolder> headerHolderProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  public ChunkLoader_Factory(
      Provider<Cryptor> cryptorProvider,
      Provider<ChunkIO> ciphertextProvider,
      Provider<FileHeaderHolder> headerHolderProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    this.cryptorProvider = cryptorProvider;
    this.ciphertextProvider = ciphertextProvider;
    this.headerHolderProvider = headerHolderProvider;
    this.statsProvider = statsProvider;
  }

  @Override
  public ChunkLoader get() {
    return newInstance(cryptorProvider.get(), ciphertextProvider.get(), headerHolderProvider.get(), statsProvider.get());
  }

  public static ChunkLoader_Factory create(
      Provider<Cryptor> cryptorProvider,
      Provider<ChunkIO> ciphertextProvider,
      Provider<FileHeaderHolder> headerHolderProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    return new ChunkLoader_Factory(cryptorProvider, ciphertextProvider, headerHolderProvider, statsProvider);
  }

  /**
   * ciphertext is typed Object and cast to ChunkIO, so any other object causes a
   * ClassCastException at this point.
   */
  public static ChunkLoader newInstance(Cryptor cryptor, Object ciphertext,
      FileHeaderHolder headerHolder, CryptoFileSystemStats stats) {
    return new ChunkLoader(cryptor, (ChunkIO) ciphertext, headerHolder, stats);
  }
}
