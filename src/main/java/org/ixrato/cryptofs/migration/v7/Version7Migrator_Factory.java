/*
 * Builds Version7Migrator objects for Dagger: get pulls a SecureRandom from the stored Provider
 * and hands it to newInstance, which creates a separate migrator on every call.
 */
package org.ixrato.cryptofs.migration.v7;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.security.SecureRandom;

import javax.inject.Provider;

@DaggerGenerated
public final class Version7Migrator_Factory implements Factory<Version7Migrator> {
  private final Provider<SecureRandom> csprngProvider;

  public Version7Migrator_Factory(Provider<SecureRandom> csprngProvider) {
    this.csprngProvider = csprngProvider;
  }

  @Override
  public Version7Migrator get() {
    // The random source is requested per call, not cached in the factory.
    return newInstance(csprngProvider.get());
  }

  public static Version7Migrator_Factory create(Provider<SecureRandom> csprngProvider) {
    return new Version7Migrator_Factory(csprngProvider);
  }

  public static Version7Migrator newInstance(SecureRandom csprng) {
    return new Version7Migrator(csprng);
  }
}
