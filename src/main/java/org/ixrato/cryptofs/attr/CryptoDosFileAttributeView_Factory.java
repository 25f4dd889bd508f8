/*
 * Builds CryptoDosFileAttributeView objects for Dagger by holding one Provider for each
 * constructor argument and resolving them on demand. Control runs from get() to newInstance(),
 * which calls the view's constructor, while create() is the static way to build the factory
 * itself. Nothing is cached here, so each get() call asks all seven providers again and returns a
 * new view.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.LinkOption;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.ReadonlyFlag;
import org.ixrato.cryptofs.Symlinks;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoDosFileAttributeView_Factory implements Factory<CryptoDosFileAttributeView> {
  private final Provider<CryptoPath> cleartextPathProvider;

  private final Provider<CryptoPathMapper> pathMapperProvider;

  // The provider yields a whole LinkOption array, which get() hands to the view as it is.
  private final Provider<LinkOption[]> linkOptionsProvider;

  private final Provider<Symlinks> symlinksProvider;

  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  private final Provider<AttributeProvider> fileAttributeProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  // The providers are stored without checks, so a null provider shows up only as a
  // NullPointerException when get() calls it.
  public CryptoDosFileAttributeView_Factory(Provider<CryptoPath> cleartextPathProvider,
      Provider<CryptoPathMapper> pathMapperProvider, Provider<LinkOption[]> linkOptionsProvider,
      Provider<Symlinks> symlinksProvider, Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<AttributeProvider> fileAttributeProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    this.cleartextPathProvider = cleartextPathProvider;
    this.pathMapperProvider = pathMapperProvider;
    this.linkOptionsProvider = linkOptionsProvider;
    this.symlinksProvider = symlinksProvider;
    this.openCryptoFilesProvider = openCryptoFilesProvider;
    this.fileAttributeProvider = fileAttributeProvider;
    this.readonlyFlagProvider = readonlyFlagProvider;
  }

  @Override
  public CryptoDosFileAttributeView get() {
    // The providers are resolved in the order of the view's constructor parameters, and reordering
    // these arguments would feed values to the wrong parameters. Every call resolves all of them
    // again.
    return newInstance(cleartextPathProvider.get(), pathMapperProvider.get(), linkOptionsProvider.get(), symlinksProvider.get(), openCryptoFilesProvider.get(), fileAttributeProvider.get(), readonlyFlagProvider.get());
  }

  // Has the same result as calling the constructor. Its argument order matches the field order
  // that get() relies on.
  public static CryptoDosFileAttributeView_Factory create(
      Provider<CryptoPath> cleartextPathProvider, Provider<CryptoPathMapper> pathMapperProvider,
      Provider<LinkOption[]> linkOptionsProvider, Provider<Symlinks> symlinksProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<AttributeProvider> fileAttributeProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    return new CryptoDosFileAttributeView_Factory(cleartextPathProvider, pathMapperProvider, linkOptionsProvider, symlinksProvider, openCryptoFilesProvider, fileAttributeProvider, readonlyFlagProvider);
  }

  // Lets a caller that already holds the seven values build a view without going through
  // providers.
  public static CryptoDosFileAttributeView newInstance(CryptoPath cleartextPath,
      CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks,
      OpenCryptoFiles openCryptoFiles, AttributeProvider fileAttributeProvider,
      ReadonlyFlag readonlyFlag) {
    return new CryptoDosFileAttributeView(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, fileAttributeProvider, readonlyFlag);
  }
}
