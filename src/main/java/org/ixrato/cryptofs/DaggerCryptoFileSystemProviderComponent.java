/*
 * Wires the object graph of the encrypted file system with Dagger. A root component, built from a
 * SecureRandom, holds singletons shared by every vault, and each builder it hands out yields a
 * child component for one vault. From that vault component, child components for one open file,
 * one channel on that file, one directory listing, one attribute read or one attribute view are
 * built on demand. Each component keeps its builder inputs in InstanceFactory providers and wraps
 * every other binding in DoubleCheck, so within one component instance a binding is created at
 * most once and then reused. Child components read their parent's provider fields directly, which
 * is how they share the parent's instances. Each initialize method must assign providers in
 * dependency order, because a factory keeps whatever provider value it is handed when it is
 * created.
 */
package org.ixrato.cryptofs;

import static dagger.internal.Preconditions.checkBuilderRequirement;
import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;

import java.nio.channels.FileChannel;
import java.nio.file.DirectoryStream;
import java.nio.file.DirectoryStream.Filter;
import java.nio.file.FileStore;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.inject.Provider;

import org.ixrato.cryptofs.attr.AttributeByNameProvider;
import org.ixrato.cryptofs.attr.AttributeByNameProvider_Factory;
import org.ixrato.cryptofs.attr.AttributeComponent;
import org.ixrato.cryptofs.attr.AttributeModule_ProvideAttributesFactory;
import org.ixrato.cryptofs.attr.AttributeModule_ProvideDosFileAttributesFactory;
import org.ixrato.cryptofs.attr.AttributeModule_ProvideOpenCryptoFileFactory;
import org.ixrato.cryptofs.attr.AttributeModule_ProvidePosixFileAttributesFactory;
import org.ixrato.cryptofs.attr.AttributeProvider;
import org.ixrato.cryptofs.attr.AttributeProvider_Factory;
import org.ixrato.cryptofs.attr.AttributeViewComponent;
import org.ixrato.cryptofs.attr.AttributeViewModule_ProvideAttributeViewFactory;
import org.ixrato.cryptofs.attr.AttributeViewProvider;
import org.ixrato.cryptofs.attr.AttributeViewProvider_Factory;
import org.ixrato.cryptofs.attr.CryptoBasicFileAttributeView_Factory;
import org.ixrato.cryptofs.attr.CryptoBasicFileAttributes_Factory;
import org.ixrato.cryptofs.attr.CryptoDosFileAttributeView_Factory;
import org.ixrato.cryptofs.attr.CryptoDosFileAttributes_Factory;
import org.ixrato.cryptofs.attr.CryptoFileOwnerAttributeView_Factory;
import org.ixrato.cryptofs.attr.CryptoPosixFileAttributeView_Factory;
import org.ixrato.cryptofs.attr.CryptoPosixFileAttributes_Factory;
import org.ixrato.cryptofs.ch.ChannelCloseListener;
import org.ixrato.cryptofs.ch.ChannelComponent;
import org.ixrato.cryptofs.ch.CleartextFileChannel;
import org.ixrato.cryptofs.ch.CleartextFileChannel_Factory;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.common.FileSystemCapabilityChecker_Factory;
import org.ixrato.cryptofs.common.FinallyUtil;
import org.ixrato.cryptofs.common.FinallyUtil_Factory;
import org.ixrato.cryptofs.dir.BrokenDirectoryFilter_Factory;
import org.ixrato.cryptofs.dir.C9rConflictResolver_Factory;
import org.ixrato.cryptofs.dir.C9rDecryptor_Factory;
import org.ixrato.cryptofs.dir.C9rProcessor_Factory;
import org.ixrato.cryptofs.dir.C9sInflator_Factory;
import org.ixrato.cryptofs.dir.C9sProcessor_Factory;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter_Factory;
import org.ixrato.cryptofs.dir.CryptoDirectoryStream;
import org.ixrato.cryptofs.dir.CryptoDirectoryStream_Factory;
import org.ixrato.cryptofs.dir.DirectoryStreamComponent;
import org.ixrato.cryptofs.dir.DirectoryStreamFactory;
import org.ixrato.cryptofs.dir.DirectoryStreamFactory_Factory;
import org.ixrato.cryptofs.dir.NodeProcessor_Factory;
import org.ixrato.cryptofs.fh.ChunkCache;
import org.ixrato.cryptofs.fh.ChunkCache_Factory;
import org.ixrato.cryptofs.fh.ChunkIO_Factory;
import org.ixrato.cryptofs.fh.ChunkLoader_Factory;
import org.ixrato.cryptofs.fh.ChunkSaver_Factory;
import org.ixrato.cryptofs.fh.ExceptionsDuringWrite;
import org.ixrato.cryptofs.fh.ExceptionsDuringWrite_Factory;
import org.ixrato.cryptofs.fh.FileCloseListener;
import org.ixrato.cryptofs.fh.FileHeaderHolder;
import org.ixrato.cryptofs.fh.FileHeaderHolder_Factory;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptofs.fh.OpenCryptoFileComponent;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideCurrentPathFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideFileSizeFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideLastModifiedDateFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFileModule_ProvideReadWriteLockFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFile_Factory;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;
import org.ixrato.cryptofs.fh.OpenCryptoFiles_Factory;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

/**
 * Root of the graph. One instance owns the csprng and the singletons that every vault component
 * below it reuses through its provider fields: the file-system registry, the copy and move
 * operations, the path matcher factory and the finally utility. Builders reject a null argument
 * with NullPointerException at once, and their build methods throw IllegalStateException for any
 * input that was never set.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
final class DaggerCryptoFileSystemProviderComponent implements CryptoFileSystemProviderComponent {
  // Self reference set by a field initializer, which runs before the constructor body. The
  // anonymous provider created in initialize can therefore already pass a non-null root to each
  // new vault builder.
  private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent = this;

  // Not wrapped in DoubleCheck, so every get returns a fresh CryptoFileSystemComponentBuilder.
  // Each consumer, such as CryptoFileSystems, starts from an empty builder with no inputs left
  // over from an earlier build.
  private Provider<CryptoFileSystemComponent.Builder> cryptoFileSystemComponentBuilderProvider;

  private Provider<FileSystemCapabilityChecker> fileSystemCapabilityCheckerProvider;

  // Holds the SecureRandom given to the root builder. It is exposed as a provider so
  // CryptoFileSystems_Factory can take it like any other dependency.
  private Provider<SecureRandom> csprngProvider;

  private Provider<CryptoFileSystems> cryptoFileSystemsProvider;

  private Provider<CopyOperation> copyOperationProvider;

  private Provider<MoveOperation> moveOperationProvider;

  private Provider<GlobToRegexConverter> globToRegexConverterProvider;

  private Provider<PathMatcherFactory> pathMatcherFactoryProvider;

  private Provider<FinallyUtil> finallyUtilProvider;

  // Private, so the only way in is builder().build(), which checks that the csprng was supplied
  // before this constructor runs.
  private DaggerCryptoFileSystemProviderComponent(SecureRandom csprngParam) {

    initialize(csprngParam);

  }

  // Returns a new, empty builder on each call. Builders are not shared, so separate callers cannot
  // see each other's csprng.
  public static CryptoFileSystemProviderComponent.Builder builder() {
    return new Builder();
  }

  // Assignment order matters. The builder provider, the capability checker and the csprng must be
  // assigned before CryptoFileSystems_Factory receives them. The copy operation must come before
  // the move operation, and the glob converter before the path matcher factory. A factory created
  // from a still-null field would keep that null.
  private void initialize(final SecureRandom csprngParam) {
    // Anonymous provider rather than a factory class. It closes over the root so that every vault
    // component built later can reach the root's shared provider fields.
    this.cryptoFileSystemComponentBuilderProvider =
        new Provider<CryptoFileSystemComponent.Builder>() {
      @Override
      public CryptoFileSystemComponent.Builder get() {
        return new CryptoFileSystemComponentBuilder(cryptoFileSystemProviderComponent);
      }
    };
    // DoubleCheck makes the checker a singleton of this root component: the first get creates it,
    // and later gets from any thread return the same object.
    this.fileSystemCapabilityCheckerProvider =
        DoubleCheck.provider(FileSystemCapabilityChecker_Factory.create());
    this.csprngProvider = InstanceFactory.create(csprngParam);
    // The registry of vault file systems is a root singleton. It gets the non-caching builder
    // provider so it can build one vault component per call, plus the shared checker and the
    // csprng.
    this.cryptoFileSystemsProvider =
        DoubleCheck.provider(
            CryptoFileSystems_Factory.create(
                cryptoFileSystemComponentBuilderProvider,
                fileSystemCapabilityCheckerProvider,
                csprngProvider));
    this.copyOperationProvider = DoubleCheck.provider(CopyOperation_Factory.create());
    // MoveOperation_Factory receives the cached copy provider, so the move operation and
    // copyOperation() share one CopyOperation instance.
    this.moveOperationProvider = DoubleCheck.provider(MoveOperation_Factory.create(copyOperationProvider));
    this.globToRegexConverterProvider = DoubleCheck.provider(GlobToRegexConverter_Factory.create());
    // PathMatcherFactory receives the cached GlobToRegexConverter provider assigned just above, so
    // every path matcher factory request uses the same converter.
    this.pathMatcherFactoryProvider =
        DoubleCheck.provider(PathMatcherFactory_Factory.create(globToRegexConverterProvider));
    // The root's own accessors never use this provider. Vault components read it, together with
    // the path matcher factory and the file-system registry providers, when they wire
    // CryptoFileSystemImpl, so all vaults under one root share these objects.
    this.finallyUtilProvider = DoubleCheck.provider(FinallyUtil_Factory.create());
  }

  // Returns the cached registry, so repeated calls on the same root component return the same
  // CryptoFileSystems.
  @Override
  public CryptoFileSystems fileSystems() {
    return cryptoFileSystemsProvider.get();
  }

  @Override
  public MoveOperation moveOperation() {
    return moveOperationProvider.get();
  }

  @Override
  public CopyOperation copyOperation() {
    return copyOperationProvider.get();
  }

  // Builder for the root. The csprng is the only required input.
  private static final class Builder implements CryptoFileSystemProviderComponent.Builder {
    private SecureRandom csprng;

    @Override
    public Builder csprng(SecureRandom csprng) {
      // checkNotNull throws NullPointerException here, at set time, so a null csprng is caught
      // before build.
      this.csprng = checkNotNull(csprng);
      return this;
    }

    @Override
    public CryptoFileSystemProviderComponent build() {
      // Throws IllegalStateException if csprng was never called. Each successful build creates a
      // separate root with its own singletons, though the roots share the same SecureRandom
      // instance.
      checkBuilderRequirement(csprng, SecureRandom.class);
      return new DaggerCryptoFileSystemProviderComponent(csprng);
    }
  }

  // Collects the five inputs for one vault. All five are required, and each setter rejects null
  // immediately. The builder holds a reference to the root so the vault component it builds can
  // read the root's shared providers.
  private static final class CryptoFileSystemComponentBuilder implements CryptoFileSystemComponent.Builder {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    private Cryptor cryptor;

    private VaultConfig vaultConfig;

    private CryptoFileSystemProvider provider;

    private Path pathToVault;

    private CryptoFileSystemProperties properties;

    private CryptoFileSystemComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent) {
      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
    }

    @Override
    public CryptoFileSystemComponentBuilder cryptor(Cryptor cryptor) {
      this.cryptor = checkNotNull(cryptor);
      return this;
    }

    @Override
    public CryptoFileSystemComponentBuilder vaultConfig(VaultConfig vaultConfig) {
      this.vaultConfig = checkNotNull(vaultConfig);
      return this;
    }

    @Override
    public CryptoFileSystemComponentBuilder provider(CryptoFileSystemProvider provider) {
      this.provider = checkNotNull(provider);
      return this;
    }

    @Override
    public CryptoFileSystemComponentBuilder pathToVault(Path pathToVault) {
      this.pathToVault = checkNotNull(pathToVault);
      return this;
    }

    @Override
    public CryptoFileSystemComponentBuilder properties(CryptoFileSystemProperties properties) {
      this.properties = checkNotNull(properties);
      return this;
    }

    @Override
    public CryptoFileSystemComponent build() {
      // The five requirement checks run in a fixed order, so when several inputs are missing, the
      // exception names the first missing one in this sequence, starting with the cryptor.
      checkBuilderRequirement(cryptor, Cryptor.class);
      checkBuilderRequirement(vaultConfig, VaultConfig.class);
      checkBuilderRequirement(provider, CryptoFileSystemProvider.class);
      checkBuilderRequirement(pathToVault, Path.class);
      checkBuilderRequirement(properties, CryptoFileSystemProperties.class);
      // A new CryptoFileSystemModule and a new component are made on every build. Two builds with
      // the same vault path therefore still yield two independent graphs with separate caches.
      return new CryptoFileSystemComponentImpl(cryptoFileSystemProviderComponent, new CryptoFileSystemModule(), cryptor, vaultConfig, provider, pathToVault, properties);
    }
  }

  // Graph for one vault. Its nested builders receive this instance, and the child components read
  // its provider fields directly. That is how open files, channels, directory listings and
  // attribute objects share the vault's cryptor, path mapper, open-file registry, stats and
  // readonly flag.
  private static final class CryptoFileSystemComponentImpl implements CryptoFileSystemComponent {
    private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

    /**
     * Self reference set before the constructor body runs. The anonymous builder providers in
     * initialize hand it to every child builder they create.
     */
    private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl = this;

    private Provider<CryptoFileSystemProvider> providerProvider;

    private Provider<Path> pathToVaultProvider;

    private Provider<Cryptor> cryptorProvider;

    private Provider<Optional<FileStore>> provideNativeFileStoreProvider;

    private Provider<CryptoFileSystemProperties> propertiesProvider;

    private Provider<ReadonlyFlag> readonlyFlagProvider;

    private Provider<CryptoFileStore> cryptoFileStoreProvider;

    private Provider<CryptoFileSystemStats> cryptoFileSystemStatsProvider;

    private Provider<DirectoryIdLoader> directoryIdLoaderProvider;

    private Provider<DirectoryIdProvider> directoryIdProvider;

    private Provider<LongFileNameProvider> longFileNameProvider;

    private Provider<VaultConfig> vaultConfigProvider;

    private Provider<CryptoPathMapper> cryptoPathMapperProvider;

    private Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider;

    private Provider<OpenCryptoFiles> openCryptoFilesProvider;

    private Provider<Symlinks> symlinksProvider;

    private Provider<CryptoPathFactory> cryptoPathFactoryProvider;

    private Provider<DirectoryStreamComponent.Builder> directoryStreamComponentBuilderProvider;

    private Provider<DirectoryStreamFactory> directoryStreamFactoryProvider;

    private Provider<AttributeComponent.Builder> attributeComponentBuilderProvider;

    private Provider<AttributeProvider> attributeProvider;

    private Provider<AttributeViewComponent.Builder> attributeViewComponentBuilderProvider;

    private Provider<AttributeViewProvider> attributeViewProvider;

    private Provider<AttributeByNameProvider> attributeByNameProvider;

    private Provider<CiphertextDirectoryDeleter> ciphertextDirectoryDeleterProvider;

    private Provider<CryptoFileSystemImpl> cryptoFileSystemImplProvider;

    private CryptoFileSystemComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemModule cryptoFileSystemModuleParam, Cryptor cryptorParam, VaultConfig vaultConfigParam, CryptoFileSystemProvider providerParam, Path pathToVaultParam, CryptoFileSystemProperties propertiesParam) {
      this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;

      initialize(cryptoFileSystemModuleParam, cryptorParam, vaultConfigParam, providerParam, pathToVaultParam, propertiesParam);

    }

    /**
     * Dependency order is required. The builder inputs come first, then the readonly flag, file
     * store, directory ids and long names. The path mapper follows, then open files, symlinks,
     * path factory, directory streams and attributes. CryptoFileSystemImpl comes last because it
     * takes nearly every other provider.
     */
    private void initialize(final CryptoFileSystemModule cryptoFileSystemModuleParam, final Cryptor cryptorParam, final VaultConfig vaultConfigParam, final CryptoFileSystemProvider providerParam, final Path pathToVaultParam, final CryptoFileSystemProperties propertiesParam) {
      // Builder inputs are wrapped as fixed-instance providers, so each get returns exactly the
      // object given to the builder.
      this.providerProvider = InstanceFactory.create(providerParam);
      this.pathToVaultProvider = InstanceFactory.create(pathToVaultParam);
      this.cryptorProvider = InstanceFactory.create(cryptorParam);
      // The native file store is resolved through the module from the vault path. Because of
      // DoubleCheck, this happens once, on first use.
      this.provideNativeFileStoreProvider = DoubleCheck.provider(CryptoFileSystemModule_ProvideNativeFileStoreFactory.create(cryptoFileSystemModuleParam, pathToVaultProvider));
      this.propertiesProvider = InstanceFactory.create(propertiesParam);
      // A single ReadonlyFlag, derived from the properties, is passed to the file store, long file
      // name provider, symlinks, attribute views and the file system. All of them observe the same
      // flag object.
      this.readonlyFlagProvider = DoubleCheck.provider(ReadonlyFlag_Factory.create(propertiesProvider));
      this.cryptoFileStoreProvider = DoubleCheck.provider(CryptoFileStore_Factory.create(provideNativeFileStoreProvider, readonlyFlagProvider));
      this.cryptoFileSystemStatsProvider = DoubleCheck.provider(CryptoFileSystemStats_Factory.create());
      this.directoryIdLoaderProvider = DoubleCheck.provider(DirectoryIdLoader_Factory.create());
      // DirectoryIdProvider wraps the cached DirectoryIdLoader, so the loader must be assigned
      // first.
      this.directoryIdProvider = DoubleCheck.provider(DirectoryIdProvider_Factory.create(directoryIdLoaderProvider));
      this.longFileNameProvider = DoubleCheck.provider(LongFileNameProvider_Factory.create(readonlyFlagProvider));
      this.vaultConfigProvider = InstanceFactory.create(vaultConfigParam);
      // The path mapper needs the vault path, cryptor, directory id provider, long file name
      // provider and vault config. All five must already be assigned at this point.
      this.cryptoPathMapperProvider = DoubleCheck.provider(CryptoPathMapper_Factory.create(pathToVaultProvider, cryptorProvider, directoryIdProvider, longFileNameProvider, vaultConfigProvider));
      // Not cached: each get returns a new open-file builder. OpenCryptoFiles can therefore build
      // a separate component, with its own DoubleCheck caches, for every file it opens.
      this.openCryptoFileComponentBuilderProvider = new Provider<OpenCryptoFileComponent.Builder>() {
        @Override
        public OpenCryptoFileComponent.Builder get() {
          return new OpenCryptoFileComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl);
        }
      };
      // The open-file registry is a vault singleton. It needs the builder provider above, and
      // symlinks and the attribute components in turn need it.
      this.openCryptoFilesProvider = DoubleCheck.provider(OpenCryptoFiles_Factory.create(openCryptoFileComponentBuilderProvider));
      // Symlinks takes the path mapper, long names, open files and readonly flag.
      // CryptoPathFactory depends on Symlinks, so it must be assigned afterwards.
      this.symlinksProvider = DoubleCheck.provider(Symlinks_Factory.create(cryptoPathMapperProvider, longFileNameProvider, openCryptoFilesProvider, readonlyFlagProvider));
      this.cryptoPathFactoryProvider = DoubleCheck.provider(CryptoPathFactory_Factory.create(symlinksProvider));
      // Fresh directory-stream builder per get, so each listing gets its own component bound to
      // its own dirId and ciphertext stream.
      this.directoryStreamComponentBuilderProvider = new Provider<DirectoryStreamComponent.Builder>() {
        @Override
        public DirectoryStreamComponent.Builder get() {
          return new DirectoryStreamComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl);
        }
      };
      // The directory stream factory combines the path mapper with the non-caching stream builder
      // provider. The ciphertext directory deleter is wired from this factory later.
      this.directoryStreamFactoryProvider = DoubleCheck.provider(DirectoryStreamFactory_Factory.create(cryptoPathMapperProvider, directoryStreamComponentBuilderProvider));
      this.attributeComponentBuilderProvider = new Provider<AttributeComponent.Builder>() {
        @Override
        public AttributeComponent.Builder get() {
          return new AttributeComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl);
        }
      };
      // AttributeProvider receives a provider of fresh attribute builders, plus the shared path
      // mapper and symlinks.
      this.attributeProvider = DoubleCheck.provider(AttributeProvider_Factory.create(attributeComponentBuilderProvider, cryptoPathMapperProvider, symlinksProvider));
      this.attributeViewComponentBuilderProvider = new Provider<AttributeViewComponent.Builder>() {
        @Override
        public AttributeViewComponent.Builder get() {
          return new AttributeViewComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl);
        }
      };
      this.attributeViewProvider = DoubleCheck.provider(AttributeViewProvider_Factory.create(attributeViewComponentBuilderProvider));
      // AttributeByNameProvider works on top of both cached providers above, so the attribute
      // provider and the attribute view provider must be assigned first.
      this.attributeByNameProvider = DoubleCheck.provider(AttributeByNameProvider_Factory.create(attributeProvider, attributeViewProvider));
      this.ciphertextDirectoryDeleterProvider = DoubleCheck.provider(CiphertextDirectoryDeleter_Factory.create(directoryStreamFactoryProvider));
      // The vault's file system combines three root-level providers, read from the root's fields,
      // with this vault's own providers. Because it is wrapped in DoubleCheck, every call to
      // cryptoFileSystem() on this component returns the same instance.
      this.cryptoFileSystemImplProvider = DoubleCheck.provider(CryptoFileSystemImpl_Factory.create(providerProvider, cryptoFileSystemProviderComponent.cryptoFileSystemsProvider, pathToVaultProvider, cryptorProvider, cryptoFileStoreProvider, cryptoFileSystemStatsProvider, cryptoPathMapperProvider, cryptoPathFactoryProvider, cryptoFileSystemProviderComponent.pathMatcherFactoryProvider, directoryStreamFactoryProvider, directoryIdProvider, attributeProvider, attributeByNameProvider, attributeViewProvider, openCryptoFilesProvider, symlinksProvider, cryptoFileSystemProviderComponent.finallyUtilProvider, ciphertextDirectoryDeleterProvider, readonlyFlagProvider, propertiesProvider));
    }

    @Override
    public CryptoFileSystemImpl cryptoFileSystem() {
      // The first call builds the file system and, through it, every cached dependency not yet
      // created. Later calls return the cached object.
      return cryptoFileSystemImplProvider.get();
    }

    /**
     * Builder for the component of one opened file. Both the path and the close listener are
     * required.
     */
    private static final class OpenCryptoFileComponentBuilder implements OpenCryptoFileComponent.Builder {
      private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

      private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

      private Path path;

      private FileCloseListener onClose;

      private OpenCryptoFileComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl) {
        this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
        this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
      }

      @Override
      public OpenCryptoFileComponentBuilder path(Path path) {
        this.path = checkNotNull(path);
        return this;
      }

      @Override
      public OpenCryptoFileComponentBuilder onClose(FileCloseListener onClose) {
        this.onClose = checkNotNull(onClose);
        return this;
      }

      @Override
      public OpenCryptoFileComponent build() {
        checkBuilderRequirement(path, Path.class);
        checkBuilderRequirement(onClose, FileCloseListener.class);
        // Each build creates a fresh OpenCryptoFileModule and component. Two builds for the same
        // path would therefore not share caches, locks or size counters.
        return new OpenCryptoFileComponentImpl(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, new OpenCryptoFileModule(), path, onClose);
      }
    }

    /**
     * Graph for one open file. Its cached header holder, chunk cache, lock, size counter,
     * last-modified reference and write-exception store are shared by every channel component
     * created from it, while the cryptor and stats come from the vault component.
     */
    private static final class OpenCryptoFileComponentImpl implements OpenCryptoFileComponent {
      private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

      private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

      private final OpenCryptoFileComponentImpl openCryptoFileComponentImpl = this;

      private Provider<FileCloseListener> onCloseProvider;

      private Provider chunkIOProvider;

      private Provider<Path> pathProvider;

      private Provider<AtomicReference<Path>> provideCurrentPathProvider;

      private Provider<FileHeaderHolder> fileHeaderHolderProvider;

      private Provider chunkLoaderProvider;

      private Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider;

      private Provider chunkSaverProvider;

      private Provider<ChunkCache> chunkCacheProvider;

      private Provider<AtomicLong> provideFileSizeProvider;

      private Provider<AtomicReference<Instant>> provideLastModifiedDateProvider;

      private Provider<OpenCryptoFileComponent> openCryptoFileComponentProvider;

      private Provider<OpenCryptoFile> openCryptoFileProvider;

      private Provider<ReadWriteLock> provideReadWriteLockProvider;

      private Provider<Supplier<BasicFileAttributeView>> provideBasicFileAttributeViewSupplierProvider;

      private OpenCryptoFileComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, OpenCryptoFileModule openCryptoFileModuleParam, Path pathParam, FileCloseListener onCloseParam) {
        this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
        this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;

        initialize(openCryptoFileModuleParam, pathParam, onCloseParam);

      }

      /**
       * Order matters. The path precedes the current-path reference. The header holder precedes
       * the chunk loader and saver. The loader, saver and write-exception store precede the chunk
       * cache, and the cache, size and date precede OpenCryptoFile.
       */
      private void initialize(final OpenCryptoFileModule openCryptoFileModuleParam, final Path pathParam, final FileCloseListener onCloseParam) {
        this.onCloseProvider = InstanceFactory.create(onCloseParam);
        this.chunkIOProvider = DoubleCheck.provider(ChunkIO_Factory.create());
        this.pathProvider = InstanceFactory.create(pathParam);
        // The current path is a single cached AtomicReference. The header holder, OpenCryptoFile
        // and the attribute view supplier all hold the same reference, so a value set through it
        // is seen by each of them.
        this.provideCurrentPathProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideCurrentPathFactory.create(openCryptoFileModuleParam, pathProvider));
        // The header holder uses the vault's cryptor provider, read from the parent component, so
        // all files in a vault use the same Cryptor.
        this.fileHeaderHolderProvider = DoubleCheck.provider(FileHeaderHolder_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, provideCurrentPathProvider));
        this.chunkLoaderProvider = DoubleCheck.provider(ChunkLoader_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, chunkIOProvider, fileHeaderHolderProvider, cryptoFileSystemComponentImpl.cryptoFileSystemStatsProvider));
        this.exceptionsDuringWriteProvider = DoubleCheck.provider(ExceptionsDuringWrite_Factory.create());
        this.chunkSaverProvider = DoubleCheck.provider(ChunkSaver_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, chunkIOProvider, fileHeaderHolderProvider, exceptionsDuringWriteProvider, cryptoFileSystemComponentImpl.cryptoFileSystemStatsProvider));
        // The chunk cache is built from this file's loader and saver and the vault-wide stats. It
        // is created once per open file and shared by all channels on that file.
        this.chunkCacheProvider = DoubleCheck.provider(ChunkCache_Factory.create(chunkLoaderProvider, chunkSaverProvider, cryptoFileSystemComponentImpl.cryptoFileSystemStatsProvider));
        // One AtomicLong per open file. OpenCryptoFile and each of its channels receive the same
        // counter.
        this.provideFileSizeProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideFileSizeFactory.create(openCryptoFileModuleParam));
        this.provideLastModifiedDateProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideLastModifiedDateFactory.create(openCryptoFileModuleParam, pathProvider));
        // Binds this component itself as a fixed instance. OpenCryptoFile thereby gets a handle to
        // its own component, from which newChannelComponent can be called.
        this.openCryptoFileComponentProvider = InstanceFactory.<OpenCryptoFileComponent>create(openCryptoFileComponentImpl);
        this.openCryptoFileProvider = DoubleCheck.provider(OpenCryptoFile_Factory.create(onCloseProvider, chunkCacheProvider, cryptoFileSystemComponentImpl.cryptorProvider, fileHeaderHolderProvider, chunkIOProvider, provideCurrentPathProvider, provideFileSizeProvider, provideLastModifiedDateProvider, openCryptoFileComponentProvider));
        // OpenCryptoFile does not take the lock. Only channel components read this provider, so
        // all channels on one file lock through the same ReadWriteLock.
        this.provideReadWriteLockProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideReadWriteLockFactory.create(openCryptoFileModuleParam));
        this.provideBasicFileAttributeViewSupplierProvider = DoubleCheck.provider(OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory.create(openCryptoFileModuleParam, provideCurrentPathProvider));
      }

      @Override
      public OpenCryptoFile openCryptoFile() {
        return openCryptoFileProvider.get();
      }

      @Override
      public ChannelComponent.Builder newChannelComponent() {
        // Not cached: every call returns a new channel builder bound to this open file's component
        // and its vault.
        return new ChannelComponentBuilder(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, openCryptoFileComponentImpl);
      }

      /**
       * Builder for one channel on an open file. All five inputs are required, and each setter
       * rejects null immediately.
       */
      private static final class ChannelComponentBuilder implements ChannelComponent.Builder {
        private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

        private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

        private final OpenCryptoFileComponentImpl openCryptoFileComponentImpl;

        private EffectiveOpenOptions openOptions;

        private ChannelCloseListener onClose;

        private FileChannel ciphertextChannel;

        private Boolean mustWriteHeader;

        private FileHeader fileHeader;

        private ChannelComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, OpenCryptoFileComponentImpl openCryptoFileComponentImpl) {
          this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
          this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
          this.openCryptoFileComponentImpl = openCryptoFileComponentImpl;
        }

        @Override
        public ChannelComponentBuilder openOptions(EffectiveOpenOptions openOptions) {
          this.openOptions = checkNotNull(openOptions);
          return this;
        }

        @Override
        public ChannelComponentBuilder onClose(ChannelCloseListener onClose) {
          this.onClose = checkNotNull(onClose);
          return this;
        }

        @Override
        public ChannelComponentBuilder ciphertextChannel(FileChannel ciphertextChannel) {
          this.ciphertextChannel = checkNotNull(ciphertextChannel);
          return this;
        }

        @Override
        public ChannelComponentBuilder mustWriteHeader(boolean mustWriteHeader) {
          // The boolean is autoboxed, so checkNotNull cannot fail here. The field still starts as
          // null, so build fails unless this setter was called at least once.
          this.mustWriteHeader = checkNotNull(mustWriteHeader);
          return this;
        }

        @Override
        public ChannelComponentBuilder fileHeader(FileHeader fileHeader) {
          this.fileHeader = checkNotNull(fileHeader);
          return this;
        }

        @Override
        public ChannelComponent build() {
          checkBuilderRequirement(openOptions, EffectiveOpenOptions.class);
          checkBuilderRequirement(onClose, ChannelCloseListener.class);
          checkBuilderRequirement(ciphertextChannel, FileChannel.class);
          checkBuilderRequirement(mustWriteHeader, Boolean.class);
          checkBuilderRequirement(fileHeader, FileHeader.class);
          // The five requirement checks run in a fixed order, and the exception names the first
          // one that is still unset.
          return new ChannelComponentI(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, openCryptoFileComponentImpl, openOptions, onClose, ciphertextChannel, mustWriteHeader, fileHeader);
        }
      }

      /**
       * Graph for one channel. It holds only the channel's own inputs and borrows the remaining
       * state from the enclosing open-file and vault components.
       */
      private static final class ChannelComponentI implements ChannelComponent {
        private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

        private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

        private final OpenCryptoFileComponentImpl openCryptoFileComponentImpl;

        private final ChannelComponentI channelComponentI = this;

        private Provider<FileChannel> ciphertextChannelProvider;

        private Provider<FileHeader> fileHeaderProvider;

        private Provider<Boolean> mustWriteHeaderProvider;

        private Provider<EffectiveOpenOptions> openOptionsProvider;

        private Provider<ChannelCloseListener> onCloseProvider;

        private Provider<CleartextFileChannel> cleartextFileChannelProvider;

        private ChannelComponentI(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, OpenCryptoFileComponentImpl openCryptoFileComponentImpl, EffectiveOpenOptions openOptionsParam, ChannelCloseListener onCloseParam, FileChannel ciphertextChannelParam, Boolean mustWriteHeaderParam, FileHeader fileHeaderParam) {
          this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
          this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
          this.openCryptoFileComponentImpl = openCryptoFileComponentImpl;

          initialize(openOptionsParam, onCloseParam, ciphertextChannelParam, mustWriteHeaderParam, fileHeaderParam);

        }

        private void initialize(final EffectiveOpenOptions openOptionsParam, final ChannelCloseListener onCloseParam, final FileChannel ciphertextChannelParam, final Boolean mustWriteHeaderParam, final FileHeader fileHeaderParam) {
          this.ciphertextChannelProvider = InstanceFactory.create(ciphertextChannelParam);
          this.fileHeaderProvider = InstanceFactory.create(fileHeaderParam);
          this.mustWriteHeaderProvider = InstanceFactory.create(mustWriteHeaderParam);
          this.openOptionsProvider = InstanceFactory.create(openOptionsParam);
          this.onCloseProvider = InstanceFactory.create(onCloseParam);
          // The cleartext channel mixes its own inputs with state shared by the open file: the
          // lock, chunk cache, size, last-modified reference, attribute view supplier and
          // write-exception store. It also uses the vault's cryptor and stats. Two channels on one
          // file therefore read and write through one cache under one lock.
          this.cleartextFileChannelProvider = DoubleCheck.provider(CleartextFileChannel_Factory.create(ciphertextChannelProvider, fileHeaderProvider, mustWriteHeaderProvider, openCryptoFileComponentImpl.provideReadWriteLockProvider, cryptoFileSystemComponentImpl.cryptorProvider, openCryptoFileComponentImpl.chunkCacheProvider, openOptionsProvider, openCryptoFileComponentImpl.provideFileSizeProvider, openCryptoFileComponentImpl.provideLastModifiedDateProvider, openCryptoFileComponentImpl.provideBasicFileAttributeViewSupplierProvider, openCryptoFileComponentImpl.exceptionsDuringWriteProvider, onCloseProvider, cryptoFileSystemComponentImpl.cryptoFileSystemStatsProvider));
        }

        @Override
        public CleartextFileChannel channel() {
          // Cached per channel component, so repeated calls return the same CleartextFileChannel.
          return cleartextFileChannelProvider.get();
        }
      }
    }

    /**
     * Builder for one directory listing. It takes the cleartext path, the directory id, the
     * ciphertext stream, a filter and a close callback, all required.
     */
    private static final class DirectoryStreamComponentBuilder implements DirectoryStreamComponent.Builder {
      private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

      private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

      private Path cleartextPath;

      private String dirId;

      private DirectoryStream<Path> ciphertextDirectoryStream;

      private DirectoryStream.Filter<? super Path> filter;

      private Consumer<CryptoDirectoryStream> onClose;

      private DirectoryStreamComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl) {
        this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
        this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
      }

      @Override
      public DirectoryStreamComponentBuilder cleartextPath(Path cleartextPath) {
        this.cleartextPath = checkNotNull(cleartextPath);
        return this;
      }

      @Override
      public DirectoryStreamComponentBuilder dirId(String dirId) {
        this.dirId = checkNotNull(dirId);
        return this;
      }

      @Override
      public DirectoryStreamComponentBuilder ciphertextDirectoryStream(DirectoryStream<Path> ciphertextDirectoryStream) {
        this.ciphertextDirectoryStream = checkNotNull(ciphertextDirectoryStream);
        return this;
      }

      @Override
      public DirectoryStreamComponentBuilder filter(Filter<? super Path> filter) {
        this.filter = checkNotNull(filter);
        return this;
      }

      @Override
      public DirectoryStreamComponentBuilder onClose(Consumer<CryptoDirectoryStream> onClose) {
        this.onClose = checkNotNull(onClose);
        return this;
      }

      @Override
      public DirectoryStreamComponent build() {
        checkBuilderRequirement(cleartextPath, Path.class);
        checkBuilderRequirement(dirId, String.class);
        checkBuilderRequirement(ciphertextDirectoryStream, DirectoryStream.class);
        checkBuilderRequirement(filter, Filter.class);
        checkBuilderRequirement(onClose, Consumer.class);
        return new DirectoryStreamComponentImpl(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, cleartextPath, dirId, ciphertextDirectoryStream, filter, onClose);
      }
    }

    /**
     * Graph for one listing. Its processors are bound to this listing's dirId and are created once
     * per listing.
     */
    private static final class DirectoryStreamComponentImpl implements DirectoryStreamComponent {
      private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

      private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

      private final DirectoryStreamComponentImpl directoryStreamComponentImpl = this;

      private Provider<String> dirIdProvider;

      private Provider<DirectoryStream<Path>> ciphertextDirectoryStreamProvider;

      private Provider<Path> cleartextPathProvider;

      private Provider<Filter<? super Path>> filterProvider;

      private Provider<Consumer<CryptoDirectoryStream>> onCloseProvider;

      private Provider c9rDecryptorProvider;

      private Provider c9rConflictResolverProvider;

      private Provider c9rProcessorProvider;

      private Provider c9sInflatorProvider;

      private Provider c9sProcessorProvider;

      private Provider brokenDirectoryFilterProvider;

      private Provider nodeProcessorProvider;

      private Provider<CryptoDirectoryStream> cryptoDirectoryStreamProvider;

      private DirectoryStreamComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, Path cleartextPathParam, String dirIdParam, DirectoryStream<Path> ciphertextDirectoryStreamParam, Filter<? super Path> filterParam, Consumer<CryptoDirectoryStream> onCloseParam) {
        this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
        this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;

        initialize(cleartextPathParam, dirIdParam, ciphertextDirectoryStreamParam, filterParam, onCloseParam);

      }

      /**
       * Order matters. The five inputs come first, then the c9r decryptor and conflict resolver,
       * their processor, the c9s inflator and processor, the broken-directory filter, the node
       * processor combining them, and finally the stream.
       */
      private void initialize(final Path cleartextPathParam, final String dirIdParam, final DirectoryStream<Path> ciphertextDirectoryStreamParam, final Filter<? super Path> filterParam, final Consumer<CryptoDirectoryStream> onCloseParam) {
        this.dirIdProvider = InstanceFactory.create(dirIdParam);
        this.ciphertextDirectoryStreamProvider = InstanceFactory.create(ciphertextDirectoryStreamParam);
        this.cleartextPathProvider = InstanceFactory.create(cleartextPathParam);
        this.filterProvider = InstanceFactory.create(filterParam);
        this.onCloseProvider = InstanceFactory.create(onCloseParam);
        // Both c9r helpers receive the same cached dirId provider as the c9s inflator, so all of
        // them work against the id given to this listing's builder.
        this.c9rDecryptorProvider = DoubleCheck.provider(C9rDecryptor_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, dirIdProvider));
        this.c9rConflictResolverProvider = DoubleCheck.provider(C9rConflictResolver_Factory.create(cryptoFileSystemComponentImpl.cryptorProvider, dirIdProvider, cryptoFileSystemComponentImpl.vaultConfigProvider));
        this.c9rProcessorProvider = DoubleCheck.provider(C9rProcessor_Factory.create(c9rDecryptorProvider, c9rConflictResolverProvider));
        this.c9sInflatorProvider = DoubleCheck.provider(C9sInflator_Factory.create(cryptoFileSystemComponentImpl.longFileNameProvider, cryptoFileSystemComponentImpl.cryptorProvider, dirIdProvider));
        this.c9sProcessorProvider = DoubleCheck.provider(C9sProcessor_Factory.create(c9sInflatorProvider));
        this.brokenDirectoryFilterProvider = DoubleCheck.provider(BrokenDirectoryFilter_Factory.create(cryptoFileSystemComponentImpl.cryptoPathMapperProvider));
        // NodeProcessor combines the c9r processor, the c9s processor and the broken-directory
        // filter. The last of these uses the vault's path mapper.
        this.nodeProcessorProvider = DoubleCheck.provider(NodeProcessor_Factory.create(c9rProcessorProvider, c9sProcessorProvider, brokenDirectoryFilterProvider));
        // The directory stream receives the node processor together with the listing's inputs,
        // including the close callback, which the builder already required to be non-null.
        this.cryptoDirectoryStreamProvider = DoubleCheck.provider(CryptoDirectoryStream_Factory.create(dirIdProvider, ciphertextDirectoryStreamProvider, cleartextPathProvider, filterProvider, onCloseProvider, nodeProcessorProvider));
      }

      @Override
      public CryptoDirectoryStream directoryStream() {
        return cryptoDirectoryStreamProvider.get();
      }
    }

    /**
     * Builder for one attribute read. It takes the requested attributes class, the ciphertext
     * path, its file type and the attributes already read from ciphertext.
     */
    private static final class AttributeComponentBuilder implements AttributeComponent.Builder {
      private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

      private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

      private Class<? extends BasicFileAttributes> type;

      private Path ciphertextPath;

      private CiphertextFileType ciphertextFileType;

      private BasicFileAttributes ciphertextAttributes;

      private AttributeComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl) {
        this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
        this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
      }

      @Override
      public AttributeComponentBuilder type(Class<? extends BasicFileAttributes> type) {
        this.type = checkNotNull(type);
        return this;
      }

      @Override
      public AttributeComponentBuilder ciphertextPath(Path ciphertextPath) {
        this.ciphertextPath = checkNotNull(ciphertextPath);
        return this;
      }

      @Override
      public AttributeComponentBuilder ciphertextFileType(CiphertextFileType ciphertextFileType) {
        this.ciphertextFileType = checkNotNull(ciphertextFileType);
        return this;
      }

      @Override
      public AttributeComponentBuilder ciphertextAttributes(BasicFileAttributes ciphertextAttributes) {
        this.ciphertextAttributes = checkNotNull(ciphertextAttributes);
        return this;
      }

      @Override
      public AttributeComponent build() {
        checkBuilderRequirement(type, Class.class);
        checkBuilderRequirement(ciphertextPath, Path.class);
        checkBuilderRequirement(ciphertextFileType, CiphertextFileType.class);
        checkBuilderRequirement(ciphertextAttributes, BasicFileAttributes.class);
        return new AttributeComponentImpl(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, type, ciphertextPath, ciphertextFileType, ciphertextAttributes);
      }
    }

    /**
     * Graph for one attribute read. It builds the basic, POSIX or DOS wrapper around the
     * ciphertext attributes.
     */
    private static final class AttributeComponentImpl implements AttributeComponent {
      private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

      private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

      private final AttributeComponentImpl attributeComponentImpl = this;

      private Provider<BasicFileAttributes> ciphertextAttributesProvider;

      private Provider<CiphertextFileType> ciphertextFileTypeProvider;

      private Provider<Path> ciphertextPathProvider;

      private Provider<Optional<OpenCryptoFile>> provideOpenCryptoFileProvider;

      private Provider cryptoBasicFileAttributesProvider;

      private Provider<PosixFileAttributes> providePosixFileAttributesProvider;

      private Provider cryptoPosixFileAttributesProvider;

      private Provider<DosFileAttributes> provideDosFileAttributesProvider;

      private Provider cryptoDosFileAttributesProvider;

      private Provider<Map<Class<?>, Provider<BasicFileAttributes>>> mapOfClassOfAndProviderOfBasicFileAttributesProvider;

      private Provider<Class<? extends BasicFileAttributes>> typeProvider;

      private Provider<Optional<BasicFileAttributes>> provideAttributesProvider;

      private AttributeComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, Class<? extends BasicFileAttributes> typeParam, Path ciphertextPathParam, CiphertextFileType ciphertextFileTypeParam, BasicFileAttributes ciphertextAttributesParam) {
        this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
        this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;

        initialize(typeParam, ciphertextPathParam, ciphertextFileTypeParam, ciphertextAttributesParam);

      }

      private void initialize(final Class<? extends BasicFileAttributes> typeParam, final Path ciphertextPathParam, final CiphertextFileType ciphertextFileTypeParam, final BasicFileAttributes ciphertextAttributesParam) {
        this.ciphertextAttributesProvider = InstanceFactory.create(ciphertextAttributesParam);
        this.ciphertextFileTypeProvider = InstanceFactory.create(ciphertextFileTypeParam);
        this.ciphertextPathProvider = InstanceFactory.create(ciphertextPathParam);
        // Looks up the possibly open file for this ciphertext path in the vault's OpenCryptoFiles.
        // The result is an Optional and is cached, so all three attribute wrappers see the same
        // lookup.
        this.provideOpenCryptoFileProvider = DoubleCheck.provider(AttributeModule_ProvideOpenCryptoFileFactory.create(cryptoFileSystemComponentImpl.openCryptoFilesProvider, ciphertextPathProvider));
        this.cryptoBasicFileAttributesProvider = DoubleCheck.provider(CryptoBasicFileAttributes_Factory.create(ciphertextAttributesProvider, ciphertextFileTypeProvider, ciphertextPathProvider, cryptoFileSystemComponentImpl.cryptorProvider, provideOpenCryptoFileProvider));
        this.providePosixFileAttributesProvider = DoubleCheck.provider(AttributeModule_ProvidePosixFileAttributesFactory.create(ciphertextAttributesProvider));
        this.cryptoPosixFileAttributesProvider = DoubleCheck.provider(CryptoPosixFileAttributes_Factory.create(providePosixFileAttributesProvider, ciphertextFileTypeProvider, ciphertextPathProvider, cryptoFileSystemComponentImpl.cryptorProvider, provideOpenCryptoFileProvider, cryptoFileSystemComponentImpl.propertiesProvider));
        this.provideDosFileAttributesProvider = DoubleCheck.provider(AttributeModule_ProvideDosFileAttributesFactory.create(ciphertextAttributesProvider));
        this.cryptoDosFileAttributesProvider = DoubleCheck.provider(CryptoDosFileAttributes_Factory.create(provideDosFileAttributesProvider, ciphertextFileTypeProvider, ciphertextPathProvider, cryptoFileSystemComponentImpl.cryptorProvider, provideOpenCryptoFileProvider, cryptoFileSystemComponentImpl.propertiesProvider));
        // The map stores providers, not values, so a wrapper is only built when its provider's get
        // is called. It has three keys, matching the expected size passed to the map builder. For
        // example, a request for DosFileAttributes.class selects the DOS entry, whose provider
        // then builds CryptoDosFileAttributes.
        this.mapOfClassOfAndProviderOfBasicFileAttributesProvider = MapProviderFactory.<Class<?>, BasicFileAttributes>builder(3).put(BasicFileAttributes.class, cryptoBasicFileAttributesProvider).put(PosixFileAttributes.class, cryptoPosixFileAttributesProvider).put(DosFileAttributes.class, cryptoDosFileAttributesProvider).build();
        this.typeProvider = InstanceFactory.create(typeParam);
        // The requested class and the provider map are handed together to the module method that
        // produces the Optional result.
        this.provideAttributesProvider = DoubleCheck.provider(AttributeModule_ProvideAttributesFactory.create(mapOfClassOfAndProviderOfBasicFileAttributesProvider, typeProvider));
      }

      @Override
      public Optional<BasicFileAttributes> attributes() {
        // Cached per component, so repeated calls return the same Optional.
        return provideAttributesProvider.get();
      }
    }

    /**
     * Builder for one attribute view. It needs a cleartext CryptoPath, the view class and the link
     * options. checkNotNull rejects a null array, but an empty array is accepted.
     */
    private static final class AttributeViewComponentBuilder implements AttributeViewComponent.Builder {
      private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

      private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

      private CryptoPath cleartextPath;

      private Class<? extends FileAttributeView> viewType;

      private LinkOption[] linkOptions;

      private AttributeViewComponentBuilder(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl) {
        this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
        this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;
      }

      @Override
      public AttributeViewComponentBuilder cleartextPath(CryptoPath cleartextPath) {
        this.cleartextPath = checkNotNull(cleartextPath);
        return this;
      }

      @Override
      public AttributeViewComponentBuilder viewType(Class<? extends FileAttributeView> viewType) {
        this.viewType = checkNotNull(viewType);
        return this;
      }

      @Override
      public AttributeViewComponentBuilder linkOptions(LinkOption[] linkOptions) {
        this.linkOptions = checkNotNull(linkOptions);
        return this;
      }

      @Override
      public AttributeViewComponent build() {
        checkBuilderRequirement(cleartextPath, CryptoPath.class);
        checkBuilderRequirement(viewType, Class.class);
        checkBuilderRequirement(linkOptions, LinkOption[].class);
        return new AttributeViewComponentImpl(cryptoFileSystemProviderComponent, cryptoFileSystemComponentImpl, cleartextPath, viewType, linkOptions);
      }
    }

    /**
     * Graph for one attribute view request. Each of the four view types is built lazily from
     * shared vault-level providers.
     */
    private static final class AttributeViewComponentImpl implements AttributeViewComponent {
      private final DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent;

      private final CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl;

      private final AttributeViewComponentImpl attributeViewComponentImpl = this;

      private Provider<CryptoPath> cleartextPathProvider;

      private Provider<LinkOption[]> linkOptionsProvider;

      private Provider cryptoBasicFileAttributeViewProvider;

      private Provider cryptoPosixFileAttributeViewProvider;

      private Provider cryptoDosFileAttributeViewProvider;

      private Provider cryptoFileOwnerAttributeViewProvider;

      private Provider<Map<Class<?>, Provider<FileAttributeView>>> mapOfClassOfAndProviderOfFileAttributeViewProvider;

      private Provider<Class<? extends FileAttributeView>> viewTypeProvider;

      private Provider<Optional<FileAttributeView>> provideAttributeViewProvider;

      private AttributeViewComponentImpl(DaggerCryptoFileSystemProviderComponent cryptoFileSystemProviderComponent, CryptoFileSystemComponentImpl cryptoFileSystemComponentImpl, CryptoPath cleartextPathParam, Class<? extends FileAttributeView> viewTypeParam, LinkOption[] linkOptionsParam) {
        this.cryptoFileSystemProviderComponent = cryptoFileSystemProviderComponent;
        this.cryptoFileSystemComponentImpl = cryptoFileSystemComponentImpl;

        initialize(cleartextPathParam, viewTypeParam, linkOptionsParam);

      }

      private void initialize(final CryptoPath cleartextPathParam, final Class<? extends FileAttributeView> viewTypeParam, final LinkOption[] linkOptionsParam) {
        this.cleartextPathProvider = InstanceFactory.create(cleartextPathParam);
        this.linkOptionsProvider = InstanceFactory.create(linkOptionsParam);
        // The basic, POSIX and DOS views take the same seven inputs. The owner view below takes
        // the same inputs minus the vault's attribute provider.
        this.cryptoBasicFileAttributeViewProvider = DoubleCheck.provider(CryptoBasicFileAttributeView_Factory.create(cleartextPathProvider, cryptoFileSystemComponentImpl.cryptoPathMapperProvider, linkOptionsProvider, cryptoFileSystemComponentImpl.symlinksProvider, cryptoFileSystemComponentImpl.openCryptoFilesProvider, cryptoFileSystemComponentImpl.attributeProvider, cryptoFileSystemComponentImpl.readonlyFlagProvider));
        this.cryptoPosixFileAttributeViewProvider = DoubleCheck.provider(CryptoPosixFileAttributeView_Factory.create(cleartextPathProvider, cryptoFileSystemComponentImpl.cryptoPathMapperProvider, linkOptionsProvider, cryptoFileSystemComponentImpl.symlinksProvider, cryptoFileSystemComponentImpl.openCryptoFilesProvider, cryptoFileSystemComponentImpl.attributeProvider, cryptoFileSystemComponentImpl.readonlyFlagProvider));
        this.cryptoDosFileAttributeViewProvider = DoubleCheck.provider(CryptoDosFileAttributeView_Factory.create(cleartextPathProvider, cryptoFileSystemComponentImpl.cryptoPathMapperProvider, linkOptionsProvider, cryptoFileSystemComponentImpl.symlinksProvider, cryptoFileSystemComponentImpl.openCryptoFilesProvider, cryptoFileSystemComponentImpl.attributeProvider, cryptoFileSystemComponentImpl.readonlyFlagProvider));
        this.cryptoFileOwnerAttributeViewProvider = DoubleCheck.provider(CryptoFileOwnerAttributeView_Factory.create(cleartextPathProvider, cryptoFileSystemComponentImpl.cryptoPathMapperProvider, linkOptionsProvider, cryptoFileSystemComponentImpl.symlinksProvider, cryptoFileSystemComponentImpl.openCryptoFilesProvider, cryptoFileSystemComponentImpl.readonlyFlagProvider));
        // Four entries, keyed by view interface and matching the expected size given to the map
        // builder. For example, requesting FileOwnerAttributeView.class selects the owner entry,
        // and only that view is constructed.
        this.mapOfClassOfAndProviderOfFileAttributeViewProvider = MapProviderFactory.<Class<?>, FileAttributeView>builder(4).put(BasicFileAttributeView.class, cryptoBasicFileAttributeViewProvider).put(PosixFileAttributeView.class, cryptoPosixFileAttributeViewProvider).put(DosFileAttributeView.class, cryptoDosFileAttributeViewProvider).put(FileOwnerAttributeView.class, cryptoFileOwnerAttributeViewProvider).build();
        this.viewTypeProvider = InstanceFactory.create(viewTypeParam);
        this.provideAttributeViewProvider = DoubleCheck.provider(AttributeViewModule_ProvideAttributeViewFactory.create(mapOfClassOfAndProviderOfFileAttributeViewProvider, viewTypeProvider));
      }

      @Override
      public Optional<FileAttributeView> attributeView() {
        // Cached per component, so every call returns the same Optional from the first lookup.
        return provideAttributeViewProvider.get();
      }
    }
  }
}
