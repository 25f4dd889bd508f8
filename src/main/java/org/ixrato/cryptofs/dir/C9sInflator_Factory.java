/*
 * Dagger factory for C9sInflator that holds providers for the long file name provider, the cryptor
 * and the directory id. get() draws one value from each provider and forwards them to newInstance,
 * which invokes the constructor.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptofs.LongFileNameProvider;
import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
public final class C9sInflator_Factory implements Factory<C9sInflator> {
  private final Provider<LongFileNameProvider> longFileNameProviderProvider;

  private final Provider<Cryptor> cryptorProvider;

  private final Provider<String> dirIdProvider;

  public C9sInflator_Factory(
      Provider<LongFileNameProvider> longFileNameProviderProvider,
      Provider<Cryptor> cryptorProvider,
      Provider<String> dirIdProvider) {
    this.longFileNameProviderProvider = longFileNameProviderProvider;
    this.cryptorProvider = cryptorProvider;
    this.dirIdProvider = dirIdProvider;
  }

  @Override
  public C9sInflator get() {
    // Arguments go in constructor order: name provider, cryptor, dirId; the cryptor and the name
    // provider have distinct types, but dirId is a plain String.
    return newInstance(longFileNameProviderProvider.get(), cryptorProvider.get(), dirIdProvider.get());
  }

  public static C9sInflator_Factory create(
      Provider<LongFileNameProvider> longFileNameProviderProvider,
      Provider<Cryptor> cryptorProvider,
      Provider<String> dirIdProvider) {
    return new C9sInflator_Factory(longFileNameProviderProvider, cryptorProvider, dirIdProvider);
  }

  /**
   * Builds one inflator straight from values already at hand, without any provider.
   */
  public static C9sInflator newInstance(LongFileNameProvider longFileNameProvider, Cryptor cryptor, String dirId) {
    return new C9sInflator(longFileNameProvider, cryptor, dirId);
  }
}
