/*
 * Dagger factory that obtains the optional native FileStore for the vault. It delegates to
 * CryptoFileSystemModule.provideNativeFileStore with the vault path taken from the provider. Each
 * get call resolves the path again and caches nothing.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.nio.file.FileStore;
import java.nio.file.Path;
import java.util.Optional;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings("unchecked")
public final class CryptoFileSystemModule_ProvideNativeFileStoreFactory implements Factory<Optional<FileStore>> {
  private final CryptoFileSystemModule module;

  private final Provider<Path> pathToVaultProvider;

  public CryptoFileSystemModule_ProvideNativeFileStoreFactory(CryptoFileSystemModule module,
      Provider<Path> pathToVaultProvider) {
    this.module = module;
    this.pathToVaultProvider = pathToVaultProvider;
  }

  @Override
  public Optional<FileStore> get() {
    return provideNativeFileStore(module, pathToVaultProvider.get());
  }

  public static CryptoFileSystemModule_ProvideNativeFileStoreFactory create(
      CryptoFileSystemModule module, Provider<Path> pathToVaultProvider) {
    return new CryptoFileSystemModule_ProvideNativeFileStoreFactory(module, pathToVaultProvider);
  }

  public static Optional<FileStore> provideNativeFileStore(CryptoFileSystemModule instance,
      Path pathToVault) {
    // checkNotNullFromProvides throws on a null return, so the module must return an empty
    // Optional rather than null when no store is available.
    return Preconditions.checkNotNullFromProvides(instance.provideNativeFileStore(pathToVault));
  }
}
