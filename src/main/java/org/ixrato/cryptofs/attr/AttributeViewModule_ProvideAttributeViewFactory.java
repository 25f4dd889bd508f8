/*
 * Supplies the Optional<FileAttributeView> binding by giving
 * AttributeViewModule.provideAttributeView a map from classes to view providers plus the requested
 * view class. Each get() resolves both inputs freshly and runs them through the static
 * provideAttributeView, which callers can also use directly. The map values are Providers, so
 * filling the map does not instantiate any view.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.nio.file.attribute.FileAttributeView;
import java.util.Map;
import java.util.Optional;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeViewModule_ProvideAttributeViewFactory implements Factory<Optional<FileAttributeView>> {
  private final Provider<Map<Class<?>, Provider<FileAttributeView>>> providersProvider;

  private final Provider<Class<? extends FileAttributeView>> requestedTypeProvider;

  public AttributeViewModule_ProvideAttributeViewFactory(
      Provider<Map<Class<?>, Provider<FileAttributeView>>> providersProvider,
      Provider<Class<? extends FileAttributeView>> requestedTypeProvider) {
    this.providersProvider = providersProvider;
    this.requestedTypeProvider = requestedTypeProvider;
  }

  @Override
  public Optional<FileAttributeView> get() {
    return provideAttributeView(providersProvider.get(), requestedTypeProvider.get());
  }

  public static AttributeViewModule_ProvideAttributeViewFactory create(
      Provider<Map<Class<?>, Provider<FileAttributeView>>> providersProvider,
      Provider<Class<? extends FileAttributeView>> requestedTypeProvider) {
    return new AttributeViewModule_ProvideAttributeViewFactory(providersProvider, requestedTypeProvider);
  }

  public static Optional<FileAttributeView> provideAttributeView(
      Map<Class<?>, Provider<FileAttributeView>> providers,
      Class<? extends FileAttributeView> requestedType) {
    // checkNotNullFromProvides turns a null return into NullPointerException, so a missing view
    // has to come back as Optional.empty().
    return Preconditions.checkNotNullFromProvides(AttributeViewModule.provideAttributeView(providers, requestedType));
  }
}
