/*
 * Dagger factory for ReadonlyFlag, created from the CryptoFileSystemProperties that the stored
 * provider returns on each get() call.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ReadonlyFlag_Factory implements Factory<ReadonlyFlag> {
  private final Provider<CryptoFileSystemProperties> propertiesProvider;

  public ReadonlyFlag_Factory(Provider<CryptoFileSystemProperties> propertiesProvider) {
    this.propertiesProvider = propertiesProvider;
  }

  @Override
  public ReadonlyFlag get() {
    return newInstance(propertiesProvider.get());
  }

  public static ReadonlyFlag_Factory create(
      Provider<CryptoFileSystemProperties> propertiesProvider) {
    return new ReadonlyFlag_Factory(propertiesProvider);
  }

  /**
   * Callers that already hold the properties can use this directly, since it adds nothing beyond
   * calling the ReadonlyFlag constructor with them.
   */
  public static ReadonlyFlag newInstance(CryptoFileSystemProperties properties) {
    return new ReadonlyFlag(properties);
  }
}
