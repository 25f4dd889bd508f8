/*
 * Dagger factory whose get always constructs a new CryptoFileSystemStats. The factory itself is
 * one shared instance, created lazily through the holder class when create first runs.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class CryptoFileSystemStats_Factory implements Factory<CryptoFileSystemStats> {
  @Override
  public CryptoFileSystemStats get() {
    return newInstance();
  }

  public static CryptoFileSystemStats_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CryptoFileSystemStats newInstance() {
    return new CryptoFileSystemStats();
  }

  private static final class InstanceHolder {
    private static final CryptoFileSystemStats_Factory INSTANCE = new CryptoFileSystemStats_Factory();
  }
}
