/*
 * Supplies C9rConflictResolver instances to Dagger from three providers: a cryptor, a directory id
 * string and the vault config. Each get() call asks every provider once more and passes the three
 * results to newInstance. Whether instances are shared therefore depends on the providers and
 * their scopes, not on this factory.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
public final class C9rConflictResolver_Factory implements Factory<C9rConflictResolver> {
  private final Provider<Cryptor> cryptorProvider;

  private final Provider<String> dirIdProvider;

  private final Provider<VaultConfig> vaultConfigProvider;

  public C9rConflictResolver_Factory(
      Provider<Cryptor> cryptorProvider,
      Provider<String> dirIdProvider,
      Provider<VaultConfig> vaultConfigProvider) {
    this.cryptorProvider = cryptorProvider;
    this.dirIdProvider = dirIdProvider;
    this.vaultConfigProvider = vaultConfigProvider;
  }

  @Override
  public C9rConflictResolver get() {
    return newInstance(cryptorProvider.get(), dirIdProvider.get(), vaultConfigProvider.get());
  }

  public static C9rConflictResolver_Factory create(
      Provider<Cryptor> cryptorProvider,
      Provider<String> dirIdProvider,
      Provider<VaultConfig> vaultConfigProvider) {
    return new C9rConflictResolver_Factory(cryptorProvider, dirIdProvider, vaultConfigProvider);
  }

  /**
   * Builds a resolver straight from given values with no provider involved; the arguments follow
   * the constructor order: cryptor, dirId, vaultConfig.
   */
  public static C9rConflictResolver newInstance(Cryptor cryptor, String dirId, VaultConfig vaultConfig) {
    return new C9rConflictResolver(cryptor, dirId, vaultConfig);
  }
}
