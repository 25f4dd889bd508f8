/*
 * Dagger factory that assembles a CryptoPathMapper from the vault path, a Cryptor, a
 * DirectoryIdProvider, a LongFileNameProvider and the VaultConfig. get() resolves the stored
 * providers in constructor-parameter order and forwards the results to newInstance.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.Path;

import javax.inject.Provider;

import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
public final class CryptoPathMapper_Factory implements Factory<CryptoPathMapper> {
  private final Provider<Path> pathToVaultProvider;

  private final Provider<Cryptor> cryptorProvider;

  private final Provider<DirectoryIdProvider> dirIdProvider;

  private final Provider<LongFileNameProvider> longFileNameProvider;

  private final Provider<VaultConfig> vaultConfigProvider;

  public CryptoPathMapper_Factory(
      Provider<Path> pathToVaultProvider,
      Provider<Cryptor> cryptorProvider,
      Provider<DirectoryIdProvider> dirIdProvider,
      Provider<LongFileNameProvider> longFileNameProvider,
      Provider<VaultConfig> vaultConfigProvider) {
    this.pathToVaultProvider = pathToVaultProvider;
    this.cryptorProvider = cryptorProvider;
    this.dirIdProvider = dirIdProvider;
    this.longFileNameProvider = longFileNameProvider;
    this.vaultConfigProvider = vaultConfigProvider;
  }

  @Override
  public CryptoPathMapper get() {
    // No value is kept here. Each get() asks every provider again, so whether two mappers share a
    // Cryptor or config depends only on how those providers are scoped.
    return newInstance(
        pathToVaultProvider.get(),
        cryptorProvider.get(),
        dirIdProvider.get(),
        longFileNameProvider.get(),
        vaultConfigProvider.get());
  }

  public static CryptoPathMapper_Factory create(
      Provider<Path> pathToVaultProvider,
      Provider<Cryptor> cryptorProvider,
      Provider<DirectoryIdProvider> dirIdProvider,
      Provider<LongFileNameProvider> longFileNameProvider,
      Provider<VaultConfig> vaultConfigProvider) {
    return new CryptoPathMapper_Factory(
        pathToVaultProvider,
        cryptorProvider,
        dirIdProvider,
        longFileNameProvider,
        vaultConfigProvider);
  }

  /**
   * dirIdProvider is typed Object and cast back to DirectoryIdProvider before the constructor
   * call. A caller must pass an instance of that type, or the cast throws ClassCastException. The
   * other four parameters are type-checked by the compiler.
   */
  public static CryptoPathMapper newInstance(
      Path pathToVault,
      Cryptor cryptor,
      Object dirIdProvider,
      LongFileNameProvider longFileNameProvider,
      VaultConfig vaultConfig) {
    return new CryptoPathMapper(
        pathToVault,
        cryptor,
        (DirectoryIdProvider) dirIdProvider,
        longFileNameProvider,
        vaultConfig);
  }
}
