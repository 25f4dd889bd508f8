/*
 * Supplies the Migrator for the Migration.SEVEN_TO_EIGHT entry by resolving a Version8Migrator
 * from its provider and passing it through MigrationModule.provideVersion8Migrator. get() and
 * direct callers both run the module call and the null check through the static helper.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.v8.Version8Migrator;

@DaggerGenerated
public final class MigrationModule_ProvideVersion8MigratorFactory implements Factory<Migrator> {
  private final MigrationModule module;

  private final Provider<Version8Migrator> migratorProvider;

  public MigrationModule_ProvideVersion8MigratorFactory(MigrationModule module,
      Provider<Version8Migrator> migratorProvider) {
    this.module = module;
    this.migratorProvider = migratorProvider;
  }

  @Override
  public Migrator get() {
    // The Version8Migrator is resolved on every get() before the module method runs. A null
    // returned by that method raises NullPointerException in the helper below.
    return provideVersion8Migrator(module, migratorProvider.get());
  }

  public static MigrationModule_ProvideVersion8MigratorFactory create(MigrationModule module,
      Provider<Version8Migrator> migratorProvider) {
    return new MigrationModule_ProvideVersion8MigratorFactory(module, migratorProvider);
  }

  public static Migrator provideVersion8Migrator(MigrationModule instance,
      Version8Migrator migrator) {
    return Preconditions.checkNotNullFromProvides(instance.provideVersion8Migrator(migrator));
  }
}
