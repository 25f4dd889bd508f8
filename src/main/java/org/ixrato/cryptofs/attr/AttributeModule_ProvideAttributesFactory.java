/*
 * Supplies the Optional<BasicFileAttributes> binding by passing a map of attribute-class providers
 * and the requested attribute type to AttributeModule.provideAttributes. Both inputs are resolved
 * afresh on each get(), and no result is cached, so every call repeats the lookup. The static
 * provideAttributes method is the shared path for get() and for direct callers, and it rejects a
 * null result from the module.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.nio.file.attribute.BasicFileAttributes;
import java.util.Map;
import java.util.Optional;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeModule_ProvideAttributesFactory implements Factory<Optional<BasicFileAttributes>> {
  private final Provider<Map<Class<?>, Provider<BasicFileAttributes>>> providersProvider;

  private final Provider<Class<? extends BasicFileAttributes>> requestedTypeProvider;

  public AttributeModule_ProvideAttributesFactory(
      Provider<Map<Class<?>, Provider<BasicFileAttributes>>> providersProvider,
      Provider<Class<? extends BasicFileAttributes>> requestedTypeProvider) {
    this.providersProvider = providersProvider;
    this.requestedTypeProvider = requestedTypeProvider;
  }

  @Override
  public Optional<BasicFileAttributes> get() {
    return provideAttributes(providersProvider.get(), requestedTypeProvider.get());
  }

  public static AttributeModule_ProvideAttributesFactory create(
      Provider<Map<Class<?>, Provider<BasicFileAttributes>>> providersProvider,
      Provider<Class<? extends BasicFileAttributes>> requestedTypeProvider) {
    return new AttributeModule_ProvideAttributesFactory(providersProvider, requestedTypeProvider);
  }

  public static Optional<BasicFileAttributes> provideAttributes(
      Map<Class<?>, Provider<BasicFileAttributes>> providers,
      Class<? extends BasicFileAttributes> requestedType) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so an
    // absent result has to come back as Optional.empty() rather than null.
    return Preconditions.checkNotNullFromProvides(AttributeModule.provideAttributes(providers, requestedType));
  }
}
