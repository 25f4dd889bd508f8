/*
 * Dagger factory that turns the original Path into the AtomicReference<Path> returned by
 * OpenCryptoFileModule.provideCurrentPath. The module instance is fixed when the factory is built.
 * get() fetches a Path from originalPathProvider and passes it, with the stored module, to the
 * static helper, which calls the module method.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

@DaggerGenerated
public final class OpenCryptoFileModule_ProvideCurrentPathFactory implements Factory<AtomicReference<Path>> {
  private final OpenCryptoFileModule module;

  private final Provider<Path> originalPathProvider;

  public OpenCryptoFileModule_ProvideCurrentPathFactory(OpenCryptoFileModule module,
      Provider<Path> originalPathProvider) {
    this.module = module;
    this.originalPathProvider = originalPathProvider;
  }

  @Override
  public AtomicReference<Path> get() {
    return provideCurrentPath(module, originalPathProvider.get());
  }

  public static OpenCryptoFileModule_ProvideCurrentPathFactory create(OpenCryptoFileModule module,
      Provider<Path> originalPathProvider) {
    return new OpenCryptoFileModule_ProvideCurrentPathFactory(module, originalPathProvider);
  }

  /**
   * A null return from the module method is rejected with NullPointerException by
   * checkNotNullFromProvides instead of being injected.
   */
  public static AtomicReference<Path> provideCurrentPath(OpenCryptoFileModule instance,
      Path originalPath) {
    return Preconditions.checkNotNullFromProvides(instance.provideCurrentPath(originalPath));
  }
}
