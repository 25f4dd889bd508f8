/*
 * Dagger factory that assembles a CryptoFileSystemImpl from twenty injected dependencies. The
 * constructor, or the static create method, stores one Provider per dependency. get then resolves
 * each provider and hands the results to newInstance, which calls the CryptoFileSystemImpl
 * constructor. How each provider is scoped decides whether two get calls share a dependency
 * instance. newInstance can also be called directly with values that are already resolved.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.Path;

import javax.inject.Provider;

import org.ixrato.cryptofs.attr.AttributeByNameProvider;
import org.ixrato.cryptofs.attr.AttributeProvider;
import org.ixrato.cryptofs.attr.AttributeViewProvider;
import org.ixrato.cryptofs.common.FinallyUtil;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter;
import org.ixrato.cryptofs.dir.DirectoryStreamFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;
import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "RawTypeFromAnnotationValue",
    "RedundantSuppression"
})
public final class CryptoFileSystemImpl_Factory implements Factory<CryptoFileSystemImpl> {
  // The twenty provider fields follow the same order as the CryptoFileSystemImpl constructor
  // parameters, and get passes their results positionally in that order.
  private final Provider<CryptoFileSystemProvider> providerProvider;

  private final Provider<CryptoFileSystems> cryptoFileSystemsProvider;

  private final Provider<Path> pathToVaultProvider;

  private final Provider<Cryptor> cryptorProvider;

  private final Provider<CryptoFileStore> fileStoreProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  private final Provider<CryptoPathMapper> cryptoPathMapperProvider;

  private final Provider<CryptoPathFactory> cryptoPathFactoryProvider;

  private final Provider<PathMatcherFactory> pathMatcherFactoryProvider;

  private final Provider<DirectoryStreamFactory> directoryStreamFactoryProvider;

  private final Provider<DirectoryIdProvider> dirIdProvider;

  private final Provider<AttributeProvider> fileAttributeProvider;

  private final Provider<AttributeByNameProvider> fileAttributeByNameProvider;

  private final Provider<AttributeViewProvider> fileAttributeViewProvider;

  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  private final Provider<Symlinks> symlinksProvider;

  private final Provider<FinallyUtil> finallyUtilProvider;

  private final Provider<CiphertextDirectoryDeleter> ciphertextDirDeleterProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  private final Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider;

  public CryptoFileSystemImpl_Factory(Provider<CryptoFileSystemProvider> providerProvider,
      Provider<CryptoFileSystems> cryptoFileSystemsProvider, Provider<Path> pathToVaultProvider,
      Provider<Cryptor> cryptorProvider, Provider<CryptoFileStore> fileStoreProvider,
      Provider<CryptoFileSystemStats> statsProvider,
      Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<CryptoPathFactory> cryptoPathFactoryProvider,
      Provider<PathMatcherFactory> pathMatcherFactoryProvider,
      Provider<DirectoryStreamFactory> directoryStreamFactoryProvider,
      Provider<DirectoryIdProvider> dirIdProvider,
      Provider<AttributeProvider> fileAttributeProvider,
      Provider<AttributeByNameProvider> fileAttributeByNameProvider,
      Provider<AttributeViewProvider> fileAttributeViewProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider, Provider<Symlinks> symlinksProvider,
      Provider<FinallyUtil> finallyUtilProvider,
      Provider<CiphertextDirectoryDeleter> ciphertextDirDeleterProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider,
      Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider) {
    // Only references are stored here and nothing is resolved yet, so building the factory creates
    // no dependencies.
    this.providerProvider = providerProvider;
    this.cryptoFileSystemsProvider = cryptoFileSystemsProvider;
    this.pathToVaultProvider = pathToVaultProvider;
    this.cryptorProvider = cryptorProvider;
    this.fileStoreProvider = fileStoreProvider;
    this.statsProvider = statsProvider;
    this.cryptoPathMapperProvider = cryptoPathMapperProvider;
    this.cryptoPathFactoryProvider = cryptoPathFactoryProvider;
    this.pathMatcherFactoryProvider = pathMatcherFactoryProvider;
    this.directoryStreamFactoryProvider = directoryStreamFactoryProvider;
    this.dirIdProvider = dirIdProvider;
    this.fileAttributeProvider = fileAttributeProvider;
    this.fileAttributeByNameProvider = fileAttributeByNameProvider;
    this.fileAttributeViewProvider = fileAttributeViewProvider;
    this.openCryptoFilesProvider = openCryptoFilesProvider;
    this.symlinksProvider = symlinksProvider;
    this.finallyUtilProvider = finallyUtilProvider;
    this.ciphertextDirDeleterProvider = ciphertextDirDeleterProvider;
    this.readonlyFlagProvider = readonlyFlagProvider;
    this.fileSystemPropertiesProvider = fileSystemPropertiesProvider;
  }

  @Override
  public CryptoFileSystemImpl get() {
    // Each provider is called once per get, left to right in argument order, so dependencies are
    // created in that sequence. An exception from any provider aborts the build before newInstance
    // runs. For example, if statsProvider is a CryptoFileSystemStats_Factory, every get here
    // yields a different CryptoFileSystemStats, because that factory's get constructs a new one
    // each time.
    return newInstance(providerProvider.get(), cryptoFileSystemsProvider.get(), pathToVaultProvider.get(), cryptorProvider.get(), fileStoreProvider.get(), statsProvider.get(), cryptoPathMapperProvider.get(), cryptoPathFactoryProvider.get(), pathMatcherFactoryProvider.get(), directoryStreamFactoryProvider.get(), dirIdProvider.get(), fileAttributeProvider.get(), fileAttributeByNameProvider.get(), fileAttributeViewProvider.get(), openCryptoFilesProvider.get(), symlinksProvider.get(), finallyUtilProvider.get(), ciphertextDirDeleterProvider.get(), readonlyFlagProvider.get(), fileSystemPropertiesProvider.get());
  }

  // Static alternative to the constructor, with the same parameter order. Unlike the parameterless
  // factories in this package, which hand out one shared instance, it returns a new factory on
  // each call.
  public static CryptoFileSystemImpl_Factory create(
      Provider<CryptoFileSystemProvider> providerProvider,
      Provider<CryptoFileSystems> cryptoFileSystemsProvider, Provider<Path> pathToVaultProvider,
      Provider<Cryptor> cryptorProvider, Provider<CryptoFileStore> fileStoreProvider,
      Provider<CryptoFileSystemStats> statsProvider,
      Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<CryptoPathFactory> cryptoPathFactoryProvider,
      Provider<PathMatcherFactory> pathMatcherFactoryProvider,
      Provider<DirectoryStreamFactory> directoryStreamFactoryProvider,
      Provider<DirectoryIdProvider> dirIdProvider,
      Provider<AttributeProvider> fileAttributeProvider,
      Provider<AttributeByNameProvider> fileAttributeByNameProvider,
      Provider<AttributeViewProvider> fileAttributeViewProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider, Provider<Symlinks> symlinksProvider,
      Provider<FinallyUtil> finallyUtilProvider,
      Provider<CiphertextDirectoryDeleter> ciphertextDirDeleterProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider,
      Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider) {
    return new CryptoFileSystemImpl_Factory(providerProvider, cryptoFileSystemsProvider, pathToVaultProvider, cryptorProvider, fileStoreProvider, statsProvider, cryptoPathMapperProvider, cryptoPathFactoryProvider, pathMatcherFactoryProvider, directoryStreamFactoryProvider, dirIdProvider, fileAttributeProvider, fileAttributeByNameProvider, fileAttributeViewProvider, openCryptoFilesProvider, symlinksProvider, finallyUtilProvider, ciphertextDirDeleterProvider, readonlyFlagProvider, fileSystemPropertiesProvider);
  }

  // Five parameters are declared as Object and cast back inside: cryptoFileSystems, fileStore,
  // cryptoPathFactory, pathMatcherFactory and dirIdProvider. A wrongly typed argument therefore
  // compiles, but it fails with ClassCastException at the cast below.
  public static CryptoFileSystemImpl newInstance(CryptoFileSystemProvider provider,
      Object cryptoFileSystems, Path pathToVault, Cryptor cryptor,
      Object fileStore, CryptoFileSystemStats stats, CryptoPathMapper cryptoPathMapper,
      Object cryptoPathFactory, Object pathMatcherFactory,
      DirectoryStreamFactory directoryStreamFactory, Object dirIdProvider,
      AttributeProvider fileAttributeProvider,
      AttributeByNameProvider fileAttributeByNameProvider,
      AttributeViewProvider fileAttributeViewProvider, OpenCryptoFiles openCryptoFiles,
      Symlinks symlinks, FinallyUtil finallyUtil, CiphertextDirectoryDeleter ciphertextDirDeleter,
      ReadonlyFlag readonlyFlag, CryptoFileSystemProperties fileSystemProperties) {
    // A null argument passes through its cast unchanged and reaches the constructor as null; no
    // null check happens here.
    return new CryptoFileSystemImpl(provider, (CryptoFileSystems) cryptoFileSystems, pathToVault, cryptor, (CryptoFileStore) fileStore, stats, cryptoPathMapper, (CryptoPathFactory) cryptoPathFactory, (PathMatcherFactory) pathMatcherFactory, directoryStreamFactory, (DirectoryIdProvider) dirIdProvider, fileAttributeProvider, fileAttributeByNameProvider, fileAttributeViewProvider, openCryptoFiles, symlinks, finallyUtil, ciphertextDirDeleter, readonlyFlag, fileSystemProperties);
  }
}
