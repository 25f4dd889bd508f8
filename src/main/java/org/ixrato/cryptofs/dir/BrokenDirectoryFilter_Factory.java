/*
 * Creates BrokenDirectoryFilter instances, taking a CryptoPathMapper from its provider on each
 * get; create only wraps the provider, and newInstance builds a filter from a mapper directly.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoPathMapper;

@DaggerGenerated
public final class BrokenDirectoryFilter_Factory implements Factory<BrokenDirectoryFilter> {
  private final Provider<CryptoPathMapper> cryptoPathMapperProvider;

  public BrokenDirectoryFilter_Factory(
      Provider<CryptoPathMapper> cryptoPathMapperProvider) {
    this.cryptoPathMapperProvider = cryptoPathMapperProvider;
  }

  @Override
  public BrokenDirectoryFilter get() {
    // A fresh filter per call; the provider decides whether the mapper is shared between them.
    return newInstance(cryptoPathMapperProvider.get());
  }

  public static BrokenDirectoryFilter_Factory create(
      Provider<CryptoPathMapper> cryptoPathMapperProvider) {
    return new BrokenDirectoryFilter_Factory(cryptoPathMapperProvider);
  }

  public static BrokenDirectoryFilter newInstance(CryptoPathMapper cryptoPathMapper) {
    return new BrokenDirectoryFilter(cryptoPathMapper);
  }
}
