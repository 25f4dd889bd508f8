/*
 * Dagger factory that builds a DirectoryStreamFactory from a CryptoPathMapper and a
 * DirectoryStreamComponent.Builder. The constructor captures the two providers. get() pulls one
 * value from each provider and hands both to newInstance, which calls the DirectoryStreamFactory
 * constructor directly. create() is the static way to wire the factory, and newInstance can be
 * called on its own when both dependencies are already at hand.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoPathMapper;

@DaggerGenerated
public final class DirectoryStreamFactory_Factory implements Factory<DirectoryStreamFactory> {
  private final Provider<CryptoPathMapper> cryptoPathMapperProvider;

  private final Provider<DirectoryStreamComponent.Builder> directoryStreamComponentBuilderProvider;

  public DirectoryStreamFactory_Factory(
      Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<DirectoryStreamComponent.Builder> directoryStreamComponentBuilderProvider) {
    this.cryptoPathMapperProvider = cryptoPathMapperProvider;
    this.directoryStreamComponentBuilderProvider = directoryStreamComponentBuilderProvider;
  }

  @Override
  public DirectoryStreamFactory get() {
    // Each call asks both providers again and constructs a new DirectoryStreamFactory, because
    // this factory caches nothing between calls.
    return newInstance(cryptoPathMapperProvider.get(), directoryStreamComponentBuilderProvider.get());
  }

  public static DirectoryStreamFactory_Factory create(
      Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<DirectoryStreamComponent.Builder> directoryStreamComponentBuilderProvider) {
    return new DirectoryStreamFactory_Factory(cryptoPathMapperProvider, directoryStreamComponentBuilderProvider);
  }

  public static DirectoryStreamFactory newInstance(CryptoPathMapper cryptoPathMapper,
      DirectoryStreamComponent.Builder directoryStreamComponentBuilder) {
    return new DirectoryStreamFactory(cryptoPathMapper, directoryStreamComponentBuilder);
  }
}
