/*
 * Dagger factory that builds a CryptoFileStore from an optional underlying FileStore and the
 * read-only flag. Each get call asks both providers for a value and passes the results to
 * newInstance. Whether repeated calls share a delegate or flag depends on how those providers are
 * scoped, not on this class.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.FileStore;
import java.util.Optional;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoFileStore_Factory implements Factory<CryptoFileStore> {
  private final Provider<Optional<FileStore>> delegateProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  public CryptoFileStore_Factory(Provider<Optional<FileStore>> delegateProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    this.delegateProvider = delegateProvider;
    this.readonlyFlagProvider = readonlyFlagProvider;
  }

  @Override
  public CryptoFileStore get() {
    // The delegate provider is queried before the flag provider, in argument order; if either
    // throws, no store is built.
    return newInstance(delegateProvider.get(), readonlyFlagProvider.get());
  }

  public static CryptoFileStore_Factory create(Provider<Optional<FileStore>> delegateProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    return new CryptoFileStore_Factory(delegateProvider, readonlyFlagProvider);
  }

  // Takes values that are already resolved, so a store can be built without going through any
  // provider.
  public static CryptoFileStore newInstance(Optional<FileStore> delegate,
      ReadonlyFlag readonlyFlag) {
    return new CryptoFileStore(delegate, readonlyFlag);
  }
}
