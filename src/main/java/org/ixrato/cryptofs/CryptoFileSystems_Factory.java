/*
 * Builds CryptoFileSystems objects for Dagger. The constructor stores three providers. Each get()
 * call asks every provider for a fresh value and passes the values to newInstance, which calls the
 * CryptoFileSystems constructor. create() wires a factory from providers alone, while newInstance
 * lets a caller that already holds a builder, checker and SecureRandom skip providers entirely.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.security.SecureRandom;

import javax.inject.Provider;

import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;

@DaggerGenerated
public final class CryptoFileSystems_Factory implements Factory<CryptoFileSystems> {
  private final Provider<CryptoFileSystemComponent.Builder> cryptoFileSystemComponentBuilderProvider;

  private final Provider<FileSystemCapabilityChecker> capabilityCheckerProvider;

  private final Provider<SecureRandom> csprngProvider;

  public CryptoFileSystems_Factory(
      Provider<CryptoFileSystemComponent.Builder> cryptoFileSystemComponentBuilderProvider,
      Provider<FileSystemCapabilityChecker> capabilityCheckerProvider,
      Provider<SecureRandom> csprngProvider) {
    this.cryptoFileSystemComponentBuilderProvider = cryptoFileSystemComponentBuilderProvider;
    this.capabilityCheckerProvider = capabilityCheckerProvider;
    this.csprngProvider = csprngProvider;
  }

  @Override
  public CryptoFileSystems get() {
    return newInstance(
        cryptoFileSystemComponentBuilderProvider.get(),
        capabilityCheckerProvider.get(),
        csprngProvider.get());
  }

  public static CryptoFileSystems_Factory create(
      Provider<CryptoFileSystemComponent.Builder> cryptoFileSystemComponentBuilderProvider,
      Provider<FileSystemCapabilityChecker> capabilityCheckerProvider,
      Provider<SecureRandom> csprngProvider) {
    return new CryptoFileSystems_Factory(
        cryptoFileSystemComponentBuilderProvider, capabilityCheckerProvider, csprngProvider);
  }

  public static CryptoFileSystems newInstance(
      CryptoFileSystemComponent.Builder cryptoFileSystemComponentBuilder,
      FileSystemCapabilityChecker capabilityChecker, SecureRandom csprng) {
    return new CryptoFileSystems(
        cryptoFileSystemComponentBuilder, capabilityChecker, csprng);
  }
}
