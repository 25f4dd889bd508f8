/*
 * Builds CryptoFileOwnerAttributeView objects for Dagger from six providers. Unlike the DOS and
 * POSIX view factories, it takes no AttributeProvider. get() resolves every provider and routes
 * the values through newInstance() into the view's constructor, while create() builds the factory.
 * No view is kept between calls, so each get() returns a new one.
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
public final class CryptoFileOwnerAttributeView_Factory implements Factory<CryptoFileOwnerAttributeView> {
  private final Provider<CryptoPath> cleartextPathProvider;

  private final Provider<CryptoPathMapper> pathMapperProvider;

  // The array the provider returns is handed to the view as it is.
  private final Provider<LinkOption[]> linkOptionsProvider;

  private final Provider<Symlinks> symlinksProvider;

  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  // Stores the providers without checking them. A missing provider only fails when get() invokes
  // it.
  public CryptoFileOwnerAttributeView_Factory(Provider<CryptoPath> cleartextPathProvider,
      Provider<CryptoPathMapper> pathMapperProvider, Provider<LinkOption[]> linkOptionsProvider,
      Provider<Symlinks> symlinksProvider, Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    this.cleartextPathProvider = cleartextPathProvider;
    this.pathMapperProvider = pathMapperProvider;
    this.linkOptionsProvider = linkOptionsProvider;
    this.symlinksProvider = symlinksProvider;
    this.openCryptoFilesProvider = openCryptoFilesProvider;
    this.readonlyFlagProvider = readonlyFlagProvider;
  }

  @Override
  public CryptoFileOwnerAttributeView get() {
    // Argument order follows the view's constructor. Every call re-resolves all six providers and
    // creates a new view.
    return newInstance(cleartextPathProvider.get(), pathMapperProvider.get(), linkOptionsProvider.get(), symlinksProvider.get(), openCryptoFilesProvider.get(), readonlyFlagProvider.get());
  }

  public static CryptoFileOwnerAttributeView_Factory create(
      Provider<CryptoPath> cleartextPathProvider, Provider<CryptoPathMapper> pathMapperProvider,
      Provider<LinkOption[]> linkOptionsProvider, Provider<Symlinks> symlinksProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    // Gives the same factory that the public constructor would build.
    return new CryptoFileOwnerAttributeView_Factory(cleartextPathProvider, pathMapperProvider, linkOptionsProvider, symlinksProvider, openCryptoFilesProvider, readonlyFlagProvider);
  }

  // Builds a view straight from already-resolved values, without any providers.
  public static CryptoFileOwnerAttributeView newInstance(CryptoPath cleartextPath,
      CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks,
      OpenCryptoFiles openCryptoFiles, ReadonlyFlag readonlyFlag) {
    return new CryptoFileOwnerAttributeView(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, readonlyFlag);
  }
}
