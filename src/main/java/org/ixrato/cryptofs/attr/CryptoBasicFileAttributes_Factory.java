/*
 * Assembles CryptoBasicFileAttributes from the ciphertext's BasicFileAttributes, its
 * CiphertextFileType, the ciphertext path, a Cryptor and an Optional<OpenCryptoFile>. get()
 * resolves all five providers in constructor order on every call and hands them to newInstance,
 * which holds the only constructor call. create() captures the providers without resolving any of
 * them.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Optional;

import javax.inject.Provider;

import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoBasicFileAttributes_Factory implements Factory<CryptoBasicFileAttributes> {
  // Source of the ciphertext-side BasicFileAttributes, which is handed to the constructor as
  // delegate.
  private final Provider<BasicFileAttributes> delegateProvider;

  private final Provider<CiphertextFileType> ciphertextFileTypeProvider;

  private final Provider<Path> ciphertextPathProvider;

  private final Provider<Cryptor> cryptorProvider;

  // Yields an Optional, so the absence of an open file is expressed as a value rather than as a
  // missing binding.
  private final Provider<Optional<OpenCryptoFile>> openCryptoFileProvider;

  public CryptoBasicFileAttributes_Factory(Provider<BasicFileAttributes> delegateProvider,
      Provider<CiphertextFileType> ciphertextFileTypeProvider,
      Provider<Path> ciphertextPathProvider, Provider<Cryptor> cryptorProvider,
      Provider<Optional<OpenCryptoFile>> openCryptoFileProvider) {
    this.delegateProvider = delegateProvider;
    this.ciphertextFileTypeProvider = ciphertextFileTypeProvider;
    this.ciphertextPathProvider = ciphertextPathProvider;
    this.cryptorProvider = cryptorProvider;
    this.openCryptoFileProvider = openCryptoFileProvider;
  }

  @Override
  public CryptoBasicFileAttributes get() {
    // Every get() builds a fresh CryptoBasicFileAttributes. No instance is cached here, and any
    // provider that throws aborts the build.
    return newInstance(delegateProvider.get(), ciphertextFileTypeProvider.get(), ciphertextPathProvider.get(), cryptorProvider.get(), openCryptoFileProvider.get());
  }

  public static CryptoBasicFileAttributes_Factory create(
      Provider<BasicFileAttributes> delegateProvider,
      Provider<CiphertextFileType> ciphertextFileTypeProvider,
      Provider<Path> ciphertextPathProvider, Provider<Cryptor> cryptorProvider,
      Provider<Optional<OpenCryptoFile>> openCryptoFileProvider) {
    return new CryptoBasicFileAttributes_Factory(delegateProvider, ciphertextFileTypeProvider, ciphertextPathProvider, cryptorProvider, openCryptoFileProvider);
  }

  public static CryptoBasicFileAttributes newInstance(BasicFileAttributes delegate,
      CiphertextFileType ciphertextFileType, Path ciphertextPath, Cryptor cryptor,
      Optional<OpenCryptoFile> openCryptoFile) {
    return new CryptoBasicFileAttributes(delegate, ciphertextFileType, ciphertextPath, cryptor, openCryptoFile);
  }
}
