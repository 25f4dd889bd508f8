/*
 * Builds Migrators for dependency injection from two providers: one for the map from Migration to
 * Migrator, one for FileSystemCapabilityChecker. Both providers are resolved only inside get().
 * newInstance passes the two values unchanged to the Migrators constructor.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.migration.api.Migrator;

@DaggerGenerated
public final class Migrators_Factory implements Factory<Migrators> {
  private final Provider<Map<Migration, Migrator>> migratorsProvider;

  private final Provider<FileSystemCapabilityChecker> fsCapabilityCheckerProvider;

  public Migrators_Factory(Provider<Map<Migration, Migrator>> migratorsProvider,
      Provider<FileSystemCapabilityChecker> fsCapabilityCheckerProvider) {
    this.migratorsProvider = migratorsProvider;
    this.fsCapabilityCheckerProvider = fsCapabilityCheckerProvider;
  }

  @Override
  public Migrators get() {
    // Resolves the map before the capability checker, matching the constructor order. Each call
    // requests both values again and returns a new Migrators, so the instance holds whatever
    // entries the map provider yields at that moment.
    return newInstance(migratorsProvider.get(), fsCapabilityCheckerProvider.get());
  }

  public static Migrators_Factory create(Provider<Map<Migration, Migrator>> migratorsProvider,
      Provider<FileSystemCapabilityChecker> fsCapabilityCheckerProvider) {
    return new Migrators_Factory(migratorsProvider, fsCapabilityCheckerProvider);
  }

  public static Migrators newInstance(Map<Migration, Migrator> migrators,
      FileSystemCapabilityChecker fsCapabilityChecker) {
    return new Migrators(migrators, fsCapabilityChecker);
  }
}
