/*
 * Dagger factory for Symlinks, which needs a CryptoPathMapper, a LongFileNameProvider, an
 * OpenCryptoFiles and a ReadonlyFlag. On each call, get() resolves the four providers left to
 * right and passes the results to newInstance. newInstance calls the Symlinks constructor with the
 * arguments in the same order. create() builds a factory from providers alone, so it can be wired
 * up before any dependency has been built.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptofs.fh.OpenCryptoFiles;

@DaggerGenerated
public final class Symlinks_Factory implements Factory<Symlinks> {
  private final Provider<CryptoPathMapper> cryptoPathMapperProvider;

  /**
   * Unlike the other three fields, this name has no Provider suffix, yet it still holds a
   * Provider<LongFileNameProvider> and not the service itself.
   */
  private final Provider<LongFileNameProvider> longFileNameProvider;

  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  public Symlinks_Factory(
      Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<LongFileNameProvider> longFileNameProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    this.cryptoPathMapperProvider = cryptoPathMapperProvider;
    this.longFileNameProvider = longFileNameProvider;
    this.openCryptoFilesProvider = openCryptoFilesProvider;
    this.readonlyFlagProvider = readonlyFlagProvider;
  }

  @Override
  public Symlinks get() {
    return newInstance(
        cryptoPathMapperProvider.get(),
        longFileNameProvider.get(),
        openCryptoFilesProvider.get(),
        readonlyFlagProvider.get());
  }

  public static Symlinks_Factory create(
      Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<LongFileNameProvider> longFileNameProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    return new Symlinks_Factory(
        cryptoPathMapperProvider, longFileNameProvider, openCryptoFilesProvider, readonlyFlagProvider);
  }

  /**
   * Works without Dagger when all four objects are already built.
   */
  public static Symlinks newInstance(
      CryptoPathMapper cryptoPathMapper,
      LongFileNameProvider longFileNameProvider,
      OpenCryptoFiles openCryptoFiles,
      ReadonlyFlag readonlyFlag) {
    return new Symlinks(cryptoPathMapper, longFileNameProvider, openCryptoFiles, readonlyFlag);
  }
}
