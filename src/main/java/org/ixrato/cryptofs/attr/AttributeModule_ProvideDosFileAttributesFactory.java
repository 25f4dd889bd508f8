/*
 * Derives DosFileAttributes from the ciphertext BasicFileAttributes by delegating to
 * AttributeModule.provideDosFileAttributes. get() pulls the ciphertext attributes from its single
 * provider on each call. The static provideDosFileAttributes both serves get() and lets callers
 * convert attributes they already hold.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeModule_ProvideDosFileAttributesFactory implements Factory<DosFileAttributes> {
  // The only input; its value is read at each get(), never at construction.
  private final Provider<BasicFileAttributes> ciphertextAttributesProvider;

  public AttributeModule_ProvideDosFileAttributesFactory(
      Provider<BasicFileAttributes> ciphertextAttributesProvider) {
    this.ciphertextAttributesProvider = ciphertextAttributesProvider;
  }

  @Override
  public DosFileAttributes get() {
    return provideDosFileAttributes(ciphertextAttributesProvider.get());
  }

  public static AttributeModule_ProvideDosFileAttributesFactory create(
      Provider<BasicFileAttributes> ciphertextAttributesProvider) {
    return new AttributeModule_ProvideDosFileAttributesFactory(ciphertextAttributesProvider);
  }

  public static DosFileAttributes provideDosFileAttributes(
      BasicFileAttributes ciphertextAttributes) {
    // A null return from the module fails here with NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(AttributeModule.provideDosFileAttributes(ciphertextAttributes));
  }
}
