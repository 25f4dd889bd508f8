/*
 * Builds CryptoPosixFileAttributes objects for Dagger from six providers. They supply the
 * underlying PosixFileAttributes delegate, the ciphertext file type and path, a Cryptor, an
 * optional open file and the file-system properties. get() pulls a value from each provider and
 * passes them through newInstance() to the constructor, and create() builds the factory. Because
 * nothing is cached, each get() builds a new attributes object.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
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
public final class CryptoPosixFileAttributes_Factory implements Factory<CryptoPosixFileAttributes> {
  private final Provider<PosixFileAttributes> delegateProvider;

  private final Provider<CiphertextFileType> ciphertextFileTypeProvider;

  private final Provider<Path> ciphertextPathProvider;

  private final Provider<Cryptor> cryptorProvider;

  // Yields an Optional, so construction does not need an open file. An empty Optional reaches the
  // constructor unchanged.
  private final Provider<Optional<OpenCryptoFile>> openCryptoFileProvider;

  private final Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider;

  // The providers are kept as given and are not called until get().
  public CryptoPosixFileAttributes_Factory(Provider<PosixFileAttributes> delegateProvider,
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
  public CryptoPosixFileAttributes get() {
    // Calls each provider exactly once per invocation, in constructor-parameter order, then builds
    // a new instance from the results.
    return newInstance(delegateProvider.get(), ciphertextFileTypeProvider.get(), ciphertextPathProvider.get(), cryptorProvider.get(), openCryptoFileProvider.get(), fileSystemPropertiesProvider.get());
  }

  public static CryptoPosixFileAttributes_Factory create(
      Provider<PosixFileAttributes> delegateProvider,
      Provider<CiphertextFileType> ciphertextFileTypeProvider,
      Provider<Path> ciphertextPathProvider, Provider<Cryptor> cryptorProvider,
      Provider<Optional<OpenCryptoFile>> openCryptoFileProvider,
      Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider) {
    // Equivalent to the public constructor, with providers in the same order.
    return new CryptoPosixFileAttributes_Factory(delegateProvider, ciphertextFileTypeProvider, ciphertextPathProvider, cryptorProvider, openCryptoFileProvider, fileSystemPropertiesProvider);
  }

  // Direct construction for callers that already hold the delegate and related values, bypassing
  // providers.
  public static CryptoPosixFileAttributes newInstance(PosixFileAttributes delegate,
      CiphertextFileType ciphertextFileType, Path ciphertextPath, Cryptor cryptor,
      Optional<OpenCryptoFile> openCryptoFile, CryptoFileSystemProperties fileSystemProperties) {
    return new CryptoPosixFileAttributes(delegate, ciphertextFileType, ciphertextPath, cryptor, openCryptoFile, fileSystemProperties);
  }
}
