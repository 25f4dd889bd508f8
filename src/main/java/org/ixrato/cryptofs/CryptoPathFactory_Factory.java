/*
 * Dagger factory for CryptoPathFactory with one Symlinks dependency. Each get() pulls a Symlinks
 * from the stored provider and hands it to newInstance, which calls the constructor directly.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class CryptoPathFactory_Factory implements Factory<CryptoPathFactory> {
  private final Provider<Symlinks> symlinksProvider;

  public CryptoPathFactory_Factory(Provider<Symlinks> symlinksProvider) {
    this.symlinksProvider = symlinksProvider;
  }

  @Override
  public CryptoPathFactory get() {
    return newInstance(symlinksProvider.get());
  }

  public static CryptoPathFactory_Factory create(Provider<Symlinks> symlinksProvider) {
    return new CryptoPathFactory_Factory(symlinksProvider);
  }

  public static CryptoPathFactory newInstance(Symlinks symlinks) {
    return new CryptoPathFactory(symlinks);
  }
}
