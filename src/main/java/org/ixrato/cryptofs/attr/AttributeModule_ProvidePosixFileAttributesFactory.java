/*
 * Derives PosixFileAttributes from the ciphertext BasicFileAttributes through
 * AttributeModule.providePosixFileAttributes. Each get() reads the ciphertext attributes from the
 * single provider and routes them through the static providePosixFileAttributes, which can also be
 * called directly with attributes already in hand. No value is cached here, so repeated get()
 * calls repeat the conversion.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeModule_ProvidePosixFileAttributesFactory implements Factory<PosixFileAttributes> {
  private final Provider<BasicFileAttributes> ciphertextAttributesProvider;

  public AttributeModule_ProvidePosixFileAttributesFactory(
      Provider<BasicFileAttributes> ciphertextAttributesProvider) {
    this.ciphertextAttributesProvider = ciphertextAttributesProvider;
  }

  @Override
  public PosixFileAttributes get() {
    return providePosixFileAttributes(ciphertextAttributesProvider.get());
  }

  public static AttributeModule_ProvidePosixFileAttributesFactory create(
      Provider<BasicFileAttributes> ciphertextAttributesProvider) {
    return new AttributeModule_ProvidePosixFileAttributesFactory(ciphertextAttributesProvider);
  }

  public static PosixFileAttributes providePosixFileAttributes(
      BasicFileAttributes ciphertextAttributes) {
    // NullPointerException is thrown here if the module returns null.
    return Preconditions.checkNotNullFromProvides(AttributeModule.providePosixFileAttributes(ciphertextAttributes));
  }
}
