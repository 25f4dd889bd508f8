/*
 * Builds Version6Migrator objects for Dagger: get fetches a SecureRandom from the held Provider
 * and passes it to newInstance, which constructs a new migrator on each call.
 */
package org.ixrato.cryptofs.migration.v6;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.security.SecureRandom;

import javax.inject.Provider;

@DaggerGenerated
public final class Version6Migrator_Factory implements Factory<Version6Migrator> {
  private final Provider<SecureRandom> csprngProvider;

  public Version6Migrator_Factory(Provider<SecureRandom> csprngProvider) {
    this.csprngProvider = csprngProvider;
  }

  @Override
  public Version6Migrator get() {
    // The provider is asked anew on every call rather than once at construction.
    return newInstance(csprngProvider.get());
  }

  public static Version6Migrator_Factory create(Provider<SecureRandom> csprngProvider) {
    return new Version6Migrator_Factory(csprngProvider);
  }

  public static Version6Migrator newInstance(SecureRandom csprng) {
    return new Version6Migrator(csprng);
  }
}
