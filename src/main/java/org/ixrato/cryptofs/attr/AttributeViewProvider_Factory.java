/*
 * Creates AttributeViewProvider instances from a provider of AttributeViewComponent builders.
 * Neither get() nor newInstance resolves that provider; it is handed over as is. As a result, no
 * builder is created while AttributeViewProvider is constructed, and builders can be requested
 * from the provider later.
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
public final class AttributeViewProvider_Factory implements Factory<AttributeViewProvider> {
  private final Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider;

  public AttributeViewProvider_Factory(
      Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider) {
    this.attrViewComponentBuilderProvider = attrViewComponentBuilderProvider;
  }

  @Override
  public AttributeViewProvider get() {
    // No get() is called here: AttributeViewProvider receives the provider, not a builder.
    return newInstance(attrViewComponentBuilderProvider);
  }

  public static AttributeViewProvider_Factory create(
      Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider) {
    return new AttributeViewProvider_Factory(attrViewComponentBuilderProvider);
  }

  public static AttributeViewProvider newInstance(
      Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider) {
    return new AttributeViewProvider(attrViewComponentBuilderProvider);
  }
}
