/*
 * Supplies the Optional<OpenCryptoFile> binding by calling AttributeModule.provideOpenCryptoFile
 * with the OpenCryptoFiles instance and a ciphertext path. get() resolves OpenCryptoFiles first
 * and the path second on every call. Nothing is cached in this class, so each get() repeats the
 * lookup. create() only stores the providers, while the static provideOpenCryptoFile performs the
 * call and the null check.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.nio.file.Path;
import java.util.Optional;

import javax.inject.Provider;

import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeModule_ProvideOpenCryptoFileFactory implements Factory<Optional<OpenCryptoFile>> {
  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  private final Provider<Path> ciphertextPathProvider;

  public AttributeModule_ProvideOpenCryptoFileFactory(
      Provider<OpenCryptoFiles> openCryptoFilesProvider, Provider<Path> ciphertextPathProvider) {
    this.openCryptoFilesProvider = openCryptoFilesProvider;
    this.ciphertextPathProvider = ciphertextPathProvider;
  }

  @Override
  public Optional<OpenCryptoFile> get() {
    return provideOpenCryptoFile(openCryptoFilesProvider.get(), ciphertextPathProvider.get());
  }

  public static AttributeModule_ProvideOpenCryptoFileFactory create(
      Provider<OpenCryptoFiles> openCryptoFilesProvider, Provider<Path> ciphertextPathProvider) {
    return new AttributeModule_ProvideOpenCryptoFileFactory(openCryptoFilesProvider, ciphertextPathProvider);
  }

  public static Optional<OpenCryptoFile> provideOpenCryptoFile(
      OpenCryptoFiles openCryptoFiles, Path ciphertextPath) {
    // A null from the module raises NullPointerException, so a file that is not open has to be
    // expressed as an empty Optional.
    return Preconditions.checkNotNullFromProvides(AttributeModule.provideOpenCryptoFile(openCryptoFiles, ciphertextPath));
  }
}
