/*
 * Creates AttributeProvider instances for Dagger from a provider of AttributeComponent builders, a
 * CryptoPathMapper provider and a Symlinks provider. get() resolves the path mapper and Symlinks
 * immediately but forwards the builder provider itself, unresolved, so AttributeProvider obtains
 * builders when it needs them. create() stores the three providers, and newInstance() is the
 * single place the constructor runs.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.Symlinks;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeProvider_Factory implements Factory<AttributeProvider> {
  private final Provider<AttributeComponent.Builder> attributeComponentBuilderProvider;

  private final Provider<CryptoPathMapper> pathMapperProvider;

  private final Provider<Symlinks> symlinksProvider;

  public AttributeProvider_Factory(
      Provider<AttributeComponent.Builder> attributeComponentBuilderProvider,
      Provider<CryptoPathMapper> pathMapperProvider, Provider<Symlinks> symlinksProvider) {
    this.attributeComponentBuilderProvider = attributeComponentBuilderProvider;
    this.pathMapperProvider = pathMapperProvider;
    this.symlinksProvider = symlinksProvider;
  }

  @Override
  public AttributeProvider get() {
    // attributeComponentBuilderProvider is passed without get(), so no AttributeComponent builder
    // is created while AttributeProvider is built. Calling get() here would hand over a single
    // builder instead of the means to fetch one.
    return newInstance(attributeComponentBuilderProvider, pathMapperProvider.get(), symlinksProvider.get());
  }

  public static AttributeProvider_Factory create(
      Provider<AttributeComponent.Builder> attributeComponentBuilderProvider,
      Provider<CryptoPathMapper> pathMapperProvider, Provider<Symlinks> symlinksProvider) {
    return new AttributeProvider_Factory(attributeComponentBuilderProvider, pathMapperProvider, symlinksProvider);
  }

  public static AttributeProvider newInstance(
      Provider<AttributeComponent.Builder> attributeComponentBuilderProvider,
      CryptoPathMapper pathMapper, Symlinks symlinks) {
    return new AttributeProvider(attributeComponentBuilderProvider, pathMapper, symlinks);
  }
}
