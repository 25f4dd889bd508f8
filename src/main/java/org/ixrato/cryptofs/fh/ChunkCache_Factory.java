/*
 * Dagger factory producing a ChunkCache from a ChunkLoader, a ChunkSaver and
 * CryptoFileSystemStats. get() reads the three providers in constructor order and delegates to
 * newInstance, so every call yields a new ChunkCache. create() merely stores the providers.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemStats;

@DaggerGenerated
public final class ChunkCache_Factory implements Factory<ChunkCache> {
  private final Provider<ChunkLoader> chunkLoaderProvider;

  private final Provider<ChunkSaver> chunkSaverProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  public ChunkCache_Factory(
      Provider<ChunkLoader> chunkLoaderProvider,
      Provider<ChunkSaver> chunkSaverProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    this.chunkLoaderProvider = chunkLoaderProvider;
    this.chunkSaverProvider = chunkSaverProvider;
    this.statsProvider = statsProvider;
  }

  @Override
  public ChunkCache get() {
    return newInstance(chunkLoaderProvider.get(), chunkSaverProvider.get(), statsProvider.get());
  }

  public static ChunkCache_Factory create(
      Provider<ChunkLoader> chunkLoaderProvider,
      Provider<ChunkSaver> chunkSaverProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    return new ChunkCache_Factory(chunkLoaderProvider, chunkSaverProvider, statsProvider);
  }

  /**
   * The loader and saver arrive as Object and are cast to ChunkLoader and ChunkSaver, throwing
   * ClassCastException for any other type, while stats is passed through as typed.
   */
  public static ChunkCache newInstance(Object chunkLoader, Object chunkSaver,
      CryptoFileSystemStats stats) {
    return new ChunkCache((ChunkLoader) chunkLoader, (ChunkSaver) chunkSaver, stats);
  }
}
