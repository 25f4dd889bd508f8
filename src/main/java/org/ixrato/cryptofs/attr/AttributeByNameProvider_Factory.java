/*
 * Builds AttributeByNameProvider instances for Dagger from two providers, one for
 * AttributeProvider and one for AttributeViewProvider. get() resolves both providers on every call
 * and hands the values to newInstance, which is the only place the constructor is invoked.
 * create() just wraps the providers so the graph can call get() later.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeByNameProvider_Factory implements Factory<AttributeByNameProvider> {
  private final Provider<AttributeProvider> attributeProvider;

  private final Provider<AttributeViewProvider> attributeViewProvider;

  public AttributeByNameProvider_Factory(Provider<AttributeProvider> attributeProvider,
      Provider<AttributeViewProvider> attributeViewProvider) {
    this.attributeProvider = attributeProvider;
    this.attributeViewProvider = attributeViewProvider;
  }

  @Override
  public AttributeByNameProvider get() {
    // attributeProvider is resolved before attributeViewProvider, matching the constructor's
    // argument order, and nothing is cached, so each call yields a new instance.
    return newInstance(attributeProvider.get(), attributeViewProvider.get());
  }

  public static AttributeByNameProvider_Factory create(
      Provider<AttributeProvider> attributeProvider,
      Provider<AttributeViewProvider> attributeViewProvider) {
    return new AttributeByNameProvider_Factory(attributeProvider, attributeViewProvider);
  }

  public static AttributeByNameProvider newInstance(AttributeProvider attributeProvider,
      AttributeViewProvider attributeViewProvider) {
    return new AttributeByNameProvider(attributeProvider, attributeViewProvider);
  }
}
