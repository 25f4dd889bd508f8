/*
 * Dagger factory that obtains an AtomicReference<Instant> from
 * OpenCryptoFileModule.provideLastModifiedDate, given the original Path. The module instance is
 * fixed at construction. On each call, get() reads a Path from originalPathProvider and passes
 * both values to the static helper.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.nio.file.Path;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

@DaggerGenerated
public final class OpenCryptoFileModule_ProvideLastModifiedDateFactory implements Factory<AtomicReference<Instant>> {
  private final OpenCryptoFileModule module;

  private final Provider<Path> originalPathProvider;

  public OpenCryptoFileModule_ProvideLastModifiedDateFactory(OpenCryptoFileModule module,
      Provider<Path> originalPathProvider) {
    this.module = module;
    this.originalPathProvider = originalPathProvider;
  }

  @Override
  public AtomicReference<Instant> get() {
    return provideLastModifiedDate(module, originalPathProvider.get());
  }

  public static OpenCryptoFileModule_ProvideLastModifiedDateFactory create(
      OpenCryptoFileModule module, Provider<Path> originalPathProvider) {
    return new OpenCryptoFileModule_ProvideLastModifiedDateFactory(module, originalPathProvider);
  }

  public static AtomicReference<Instant> provideLastModifiedDate(OpenCryptoFileModule instance,
      Path originalPath) {
    // checkNotNullFromProvides checks the module's result, so a null reference raises
    // NullPointerException rather than reaching injected code.
    return Preconditions.checkNotNullFromProvides(instance.provideLastModifiedDate(originalPath));
  }
}
