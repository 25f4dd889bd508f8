/*
 * Wires the migration graph through chained providers. The one SecureRandom given to the builder
 * feeds three version migrators. Each migrator is wrapped by its module method and put into a map
 * under its Migration key, and that map plus a capability checker build Migrators. Calls must go
 * builder, csprng, build, then migrators.
 */
package org.ixrato.cryptofs.migration;

import static dagger.internal.Preconditions.checkBuilderRequirement;
import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;

import java.security.SecureRandom;
import java.util.Map;

import javax.inject.Provider;

import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.v6.Version6Migrator;
import org.ixrato.cryptofs.migration.v6.Version6Migrator_Factory;
import org.ixrato.cryptofs.migration.v7.Version7Migrator;
import org.ixrato.cryptofs.migration.v7.Version7Migrator_Factory;
import org.ixrato.cryptofs.migration.v8.Version8Migrator;
import org.ixrato.cryptofs.migration.v8.Version8Migrator_Factory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
final class DaggerMigrationComponent implements MigrationComponent {
  private Provider<SecureRandom> csprngProvider;

  private Provider<Version6Migrator> version6MigratorProvider;

  private Provider<Migrator> provideVersion6MigratorProvider;

  private Provider<Version7Migrator> version7MigratorProvider;

  private Provider<Migrator> provideVersion7MigratorProvider;

  private Provider<Version8Migrator> version8MigratorProvider;

  private Provider<Migrator> provideVersion8MigratorProvider;

  private Provider<Map<Migration, Migrator>> mapOfMigrationAndMigratorProvider;

  private Provider<FileSystemCapabilityChecker> provideFileSystemCapabilityCheckerProvider;

  private Provider<Migrators> migratorsProvider;

  private DaggerMigrationComponent(MigrationModule migrationModuleParam,
      SecureRandom csprngParam) {

    initialize(migrationModuleParam, csprngParam);

  }

  // Starting point for building; csprng must be set before build.
  public static MigrationComponent.Builder builder() {
    return new Builder();
  }

  // Order matters here: each provider is created from ones already assigned, so the csprng
  // provider comes first and the Migrators provider last.
  private void initialize(final MigrationModule migrationModuleParam,
      final SecureRandom csprngParam) {
    // Every migrator provider below receives this same instance.
    this.csprngProvider = InstanceFactory.create(csprngParam);
    this.version6MigratorProvider = Version6Migrator_Factory.create(csprngProvider);
    // The module instance is passed along so that provideVersion6Migrator can be called on it at
    // each get.
    this.provideVersion6MigratorProvider = MigrationModule_ProvideVersion6MigratorFactory.create(migrationModuleParam, version6MigratorProvider);
    this.version7MigratorProvider = Version7Migrator_Factory.create(csprngProvider);
    this.provideVersion7MigratorProvider = MigrationModule_ProvideVersion7MigratorFactory.create(migrationModuleParam, version7MigratorProvider);
    this.version8MigratorProvider = Version8Migrator_Factory.create(csprngProvider);
    this.provideVersion8MigratorProvider = MigrationModule_ProvideVersion8MigratorFactory.create(migrationModuleParam, version8MigratorProvider);
    // The map has three entries, and each get creates a map that asks every entry's provider anew.
    this.mapOfMigrationAndMigratorProvider = MapFactory.<Migration, Migrator>builder(3).put(MigrationModule_ProvideVersion6MigratorMapKey.create(), provideVersion6MigratorProvider).put(MigrationModule_ProvideVersion7MigratorMapKey.create(), provideVersion7MigratorProvider).put(MigrationModule_ProvideVersion8MigratorMapKey.create(), provideVersion8MigratorProvider).build();
    this.provideFileSystemCapabilityCheckerProvider = MigrationModule_ProvideFileSystemCapabilityCheckerFactory.create(migrationModuleParam);
    // Nothing in this graph is scoped, so every migrators() call builds a new Migrators with new
    // migrators and a new capability checker.
    this.migratorsProvider = Migrators_Factory.create(mapOfMigrationAndMigratorProvider, provideFileSystemCapabilityCheckerProvider);
  }

  @Override
  public Migrators migrators() {
    return migratorsProvider.get();
  }

  // csprng is the only required input; the module is built through its proxy, as it takes no
  // arguments.
  private static final class Builder implements MigrationComponent.Builder {
    private SecureRandom csprng;

    @Override
    public Builder csprng(SecureRandom csprng) {
      // A null generator is refused at once, not at build.
      this.csprng = checkNotNull(csprng);
      return this;
    }

    @Override
    public MigrationComponent build() {
      // Throws if csprng was never called, before any provider is created.
      checkBuilderRequirement(csprng, SecureRandom.class);
      return new DaggerMigrationComponent(MigrationModule_Proxy.newInstance(), csprng);
    }
  }
}
