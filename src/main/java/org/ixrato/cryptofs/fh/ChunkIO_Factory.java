/*
 * Dagger factory for ChunkIO, which needs no dependencies: create() hands out one shared factory,
 * while each get() or newInstance() builds a new ChunkIO.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ChunkIO_Factory implements Factory<ChunkIO> {
  @Override
  public ChunkIO get() {
    return newInstance();
  }

  public static ChunkIO_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChunkIO newInstance() {
    return new ChunkIO();
  }

  private static final class InstanceHolder {
    private static final ChunkIO_Factory INSTANCE = new ChunkIO_Factory();
  }
}
