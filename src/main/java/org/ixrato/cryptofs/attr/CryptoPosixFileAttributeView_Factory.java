/*
 * Builds CryptoPosixFileAttributeView objects for Dagger by keeping one Provider for each
 * constructor argument, including an AttributeProvider and a ReadonlyFlag. get() resolves all
 * seven providers, then newInstance() calls the view's constructor with them, while create()
 * builds the factory. The factory caches no instances, so each get() call produces a new view from
 * current provider values.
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
public final class CryptoPosixFileAttributeView_Factory implements Factory<CryptoPosixFileAttributeView> {
  private final Provider<CryptoPath> cleartextPathProvider;

  private final Provider<CryptoPathMapper> pathMapperProvider;

  // Whatever array this provider returns goes to the view as it is.
  private final Provider<LinkOption[]> linkOptionsProvider;

  private final Provider<Symlinks> symlinksProvider;

  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  private final Provider<AttributeProvider> fileAttributeProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  // The providers are assigned without null checks, and none is called here. Any failure from them
  // occurs at get() time.
  public CryptoPosixFileAttributeView_Factory(Provider<CryptoPath> cleartextPathProvider,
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
  public CryptoPosixFileAttributeView get() {
    // Resolves the providers in the same order as the view's constructor parameters. Swapping two
    // arguments would hand a value to the wrong parameter.
    return newInstance(cleartextPathProvider.get(), pathMapperProvider.get(), linkOptionsProvider.get(), symlinksProvider.get(), openCryptoFilesProvider.get(), fileAttributeProvider.get(), readonlyFlagProvider.get());
  }

  public static CryptoPosixFileAttributeView_Factory create(
      Provider<CryptoPath> cleartextPathProvider, Provider<CryptoPathMapper> pathMapperProvider,
      Provider<LinkOption[]> linkOptionsProvider, Provider<Symlinks> symlinksProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<AttributeProvider> fileAttributeProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    // Static counterpart of the constructor, with providers in the same order as the fields.
    return new CryptoPosixFileAttributeView_Factory(cleartextPathProvider, pathMapperProvider, linkOptionsProvider, symlinksProvider, openCryptoFilesProvider, fileAttributeProvider, readonlyFlagProvider);
  }

  // Lets callers that already have the seven values build a view directly.
  public static CryptoPosixFileAttributeView newInstance(CryptoPath cleartextPath,
      CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks,
      OpenCryptoFiles openCryptoFiles, AttributeProvider fileAttributeProvider,
      ReadonlyFlag readonlyFlag) {
    return new CryptoPosixFileAttributeView(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, fileAttributeProvider, readonlyFlag);
  }
}
