/*
 * Dagger factory for CiphertextDirectoryDeleter with one dependency: each get() takes a
 * DirectoryStreamFactory from its provider and passes it to newInstance. Whether there is one
 * deleter per file system is set by the scope annotation and the component, not here.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class CiphertextDirectoryDeleter_Factory implements Factory<CiphertextDirectoryDeleter> {
  private final Provider<DirectoryStreamFactory> directoryStreamFactoryProvider;

  public CiphertextDirectoryDeleter_Factory(
      Provider<DirectoryStreamFactory> directoryStreamFactoryProvider) {
    this.directoryStreamFactoryProvider = directoryStreamFactoryProvider;
  }

  @Override
  public CiphertextDirectoryDeleter get() {
    return newInstance(directoryStreamFactoryProvider.get());
  }

  public static CiphertextDirectoryDeleter_Factory create(
      Provider<DirectoryStreamFactory> directoryStreamFactoryProvider) {
    return new CiphertextDirectoryDeleter_Factory(directoryStreamFactoryProvider);
  }

  /**
   * Plain constructor call with no provider involved.
   */
  public static CiphertextDirectoryDeleter newInstance(DirectoryStreamFactory directoryStreamFactory) {
    return new CiphertextDirectoryDeleter(directoryStreamFactory);
  }
}
