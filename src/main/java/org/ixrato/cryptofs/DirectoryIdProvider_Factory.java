/*
 * Dagger factory that supplies a DirectoryIdProvider backed by a DirectoryIdLoader, taken from the
 * stored provider on each get() call.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class DirectoryIdProvider_Factory implements Factory<DirectoryIdProvider> {
  private final Provider<DirectoryIdLoader> directoryIdLoaderProvider;

  public DirectoryIdProvider_Factory(
      Provider<DirectoryIdLoader> directoryIdLoaderProvider) {
    this.directoryIdLoaderProvider = directoryIdLoaderProvider;
  }

  @Override
  public DirectoryIdProvider get() {
    return newInstance(directoryIdLoaderProvider.get());
  }

  public static DirectoryIdProvider_Factory create(
      Provider<DirectoryIdLoader> directoryIdLoaderProvider) {
    return new DirectoryIdProvider_Factory(directoryIdLoaderProvider);
  }

  /**
   * Accepts Object and casts it to DirectoryIdLoader. Passing any other type fails with
   * ClassCastException before the DirectoryIdProvider constructor runs.
   */
  public static DirectoryIdProvider newInstance(Object directoryIdLoader) {
    return new DirectoryIdProvider((DirectoryIdLoader) directoryIdLoader);
  }
}
