/*
 * Dagger factory that exposes OpenCryptoFileModule.provideBasicFileAttributeViewSupplier as a
 * Factory of Supplier<BasicFileAttributeView>. It keeps the module instance and the provider of
 * the AtomicReference<Path>. get() resolves that reference and calls the module method through the
 * static helper. The returned supplier is whatever the module builds, and this class adds only a
 * null check on it.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.inject.Provider;

@DaggerGenerated
public final class OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory implements Factory<Supplier<BasicFileAttributeView>> {
  private final OpenCryptoFileModule module;

  private final Provider<AtomicReference<Path>> currentPathProvider;

  public OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory(OpenCryptoFileModule module,
      Provider<AtomicReference<Path>> currentPathProvider) {
    this.module = module;
    this.currentPathProvider = currentPathProvider;
  }

  @Override
  public Supplier<BasicFileAttributeView> get() {
    return provideBasicFileAttributeViewSupplier(module, currentPathProvider.get());
  }

  public static OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory create(
      OpenCryptoFileModule module, Provider<AtomicReference<Path>> currentPathProvider) {
    return new OpenCryptoFileModule_ProvideBasicFileAttributeViewSupplierFactory(module, currentPathProvider);
  }

  public static Supplier<BasicFileAttributeView> provideBasicFileAttributeViewSupplier(
      OpenCryptoFileModule instance, AtomicReference<Path> currentPath) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers of get() never receive a null supplier.
    return Preconditions.checkNotNullFromProvides(instance.provideBasicFileAttributeViewSupplier(currentPath));
  }
}
