/*
 * Builds CryptoDosFileAttributes objects for Dagger from six providers. They supply the underlying
 * DosFileAttributes delegate, the ciphertext file type and path, a Cryptor, an optional open file
 * and the file-system properties. get() resolves each provider and passes the values through
 * newInstance() to the constructor, while create() builds the factory. Nothing is cached, so every
 * get() returns a new attributes object built from whatever the providers return at that moment.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;
import java.util.Optional;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoDosFileAttributes_Factory implements Factory<CryptoDosFileAttributes> {
  private final Provider<DosFileAttributes> delegateProvider;

  private final Provider<CiphertextFileType> ciphertextFileTypeProvider;

  private final Provider<Path> ciphertextPathProvider;

  private final Provider<Cryptor> cryptorProvider;

  // Supplies an Optional rather than the file itself, so attributes can be built whether or not an
  // OpenCryptoFile is present. An empty Optional is passed through unchanged.
  private final Provider<Optional<OpenCryptoFile>> openCryptoFileProvider;

  private final Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider;

  // Each provider is kept as given, and none is called until get() runs.
  public CryptoDosFileAttributes_Factory(Provider<DosFileAttributes> delegateProvider,
      Provider<CiphertextFileType> ciphertextFileTypeProvider,
      Provider<Path> ciphertextPathProvider, Provider<Cryptor> cryptorProvider,
      Provider<Optional<OpenCryptoFile>> openCryptoFileProvider,
      Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider) {
    this.delegateProvider = delegateProvider;
    this.ciphertextFileTypeProvider = ciphertextFileTypeProvider;
    this.ciphertextPathProvider = ciphertextPathProvider;
    this.cryptorProvider = cryptorProvider;
    this.openCryptoFileProvider = openCryptoFileProvider;
    this.fileSystemPropertiesProvider = fileSystemPropertiesProvider;
  }

  @Override
  public CryptoDosFileAttributes get() {
    // Calls the six providers once each, in constructor-parameter order, and builds a new instance
    // from the results. Two calls give two separate objects.
    return newInstance(delegateProvider.get(), ciphertextFileTypeProvider.get(), ciphertextPathProvider.get(), cryptorProvider.get(), openCryptoFileProvider.get(), fileSystemPropertiesProvider.get());
  }

  public static CryptoDosFileAttributes_Factory create(
      Provider<DosFileAttributes> delegateProvider,
      Provider<CiphertextFileType> ciphertextFileTypeProvider,
      Provider<Path> ciphertextPathProvider, Provider<Cryptor> cryptorProvider,
      Provider<Optional<OpenCryptoFile>> openCryptoFileProvider,
      Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider) {
    // Static equivalent of the constructor, taking the providers in the same order.
    return new CryptoDosFileAttributes_Factory(delegateProvider, ciphertextFileTypeProvider, ciphertextPathProvider, cryptorProvider, openCryptoFileProvider, fileSystemPropertiesProvider);
  }

  // Direct construction path for callers that already hold the delegate and its companion values,
  // skipping the providers.
  public static CryptoDosFileAttributes newInstance(DosFileAttributes delegate,
      CiphertextFileType ciphertextFileType, Path ciphertextPath, Cryptor cryptor,
      Optional<OpenCryptoFile> openCryptoFile, CryptoFileSystemProperties fileSystemProperties) {
    return new CryptoDosFileAttributes(delegate, ciphertextFileType, ciphertextPath, cryptor, openCryptoFile, fileSystemProperties);
  }
}
