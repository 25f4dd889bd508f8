/*
 * Assembles CryptoBasicFileAttributeView from seven dependencies: the cleartext path, path mapper,
 * link options, Symlinks, OpenCryptoFiles, an AttributeProvider and the read-only flag. get()
 * resolves every provider on each call, in constructor order, and passes the values to
 * newInstance, the one place the constructor is called. create() only captures providers, so none
 * of them is touched until get() runs. Adding or reordering a constructor parameter requires
 * matching changes in the fields, both argument lists and the call in get().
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
public final class CryptoBasicFileAttributeView_Factory implements Factory<CryptoBasicFileAttributeView> {
  private final Provider<CryptoPath> cleartextPathProvider;

  private final Provider<CryptoPathMapper> pathMapperProvider;

  // Supplies the LinkOption array bound through AttributeViewComponent.Builder.linkOptions; it
  // reaches the view as the same array reference, and no copy is made here.
  private final Provider<LinkOption[]> linkOptionsProvider;

  private final Provider<Symlinks> symlinksProvider;

  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  // Named fileAttributeProvider but typed Provider<AttributeProvider>; get() unwraps it, so the
  // view receives an AttributeProvider instance.
  private final Provider<AttributeProvider> fileAttributeProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  public CryptoBasicFileAttributeView_Factory(Provider<CryptoPath> cleartextPathProvider,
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
  public CryptoBasicFileAttributeView get() {
    // All seven providers are resolved eagerly here, one after another, so an exception from any
    // of them aborts construction before the view exists.
    return newInstance(cleartextPathProvider.get(), pathMapperProvider.get(), linkOptionsProvider.get(), symlinksProvider.get(), openCryptoFilesProvider.get(), fileAttributeProvider.get(), readonlyFlagProvider.get());
  }

  public static CryptoBasicFileAttributeView_Factory create(
      Provider<CryptoPath> cleartextPathProvider, Provider<CryptoPathMapper> pathMapperProvider,
      Provider<LinkOption[]> linkOptionsProvider, Provider<Symlinks> symlinksProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<AttributeProvider> fileAttributeProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    return new CryptoBasicFileAttributeView_Factory(cleartextPathProvider, pathMapperProvider, linkOptionsProvider, symlinksProvider, openCryptoFilesProvider, fileAttributeProvider, readonlyFlagProvider);
  }

  public static CryptoBasicFileAttributeView newInstance(CryptoPath cleartextPath,
      CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks,
      OpenCryptoFiles openCryptoFiles, AttributeProvider fileAttributeProvider,
      ReadonlyFlag readonlyFlag) {
    return new CryptoBasicFileAttributeView(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, fileAttributeProvider, readonlyFlag);
  }
}
