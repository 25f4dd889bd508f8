/*
 * Builds Version8Migrator objects for Dagger: get obtains a SecureRandom from the kept Provider
 * and forwards it to newInstance, which constructs a new migrator on each call.
 */
package org.ixrato.cryptofs.migration.v8;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.security.SecureRandom;

import javax.inject.Provider;

@DaggerGenerated
public final class Version8Migrator_Factory implements Factory<Version8Migrator> {
  private final Provider<SecureRandom> csprngProvider;

  public Version8Migrator_Factory(Provider<SecureRandom> csprngProvider) {
    this.csprngProvider = csprngProvider;
  }

  @Override
  public Version8Migrator get() {
    // Each call queries the provider again instead of reusing an earlier value.
    return newInstance(csprngProvider.get());
  }

  public static Version8Migrator_Factory create(Provider<SecureRandom> csprngProvider) {
    return new Version8Migrator_Factory(csprngProvider);
  }

  public static Version8Migrator newInstance(SecureRandom csprng) {
    return new Version8Migrator(csprng);
  }
}
