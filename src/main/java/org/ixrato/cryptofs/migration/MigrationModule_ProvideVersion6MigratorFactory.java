/*
 * Supplies the Migrator for the Migration.FIVE_TO_SIX entry by resolving a Version6Migrator from
 * its provider and passing it through MigrationModule.provideVersion6Migrator. get() and direct
 * callers both run the module call and the null check through the static helper.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.v6.Version6Migrator;

@DaggerGenerated
public final class MigrationModule_ProvideVersion6MigratorFactory implements Factory<Migrator> {
  private final MigrationModule module;

  private final Provider<Version6Migrator> migratorProvider;

  public MigrationModule_ProvideVersion6MigratorFactory(MigrationModule module,
      Provider<Version6Migrator> migratorProvider) {
    this.module = module;
    this.migratorProvider = migratorProvider;
  }

  @Override
  public Migrator get() {
    // The Version6Migrator is resolved on every get() before the module method runs. A null
    // returned by that method raises NullPointerException in the helper below.
    return provideVersion6Migrator(module, migratorProvider.get());
  }

  public static MigrationModule_ProvideVersion6MigratorFactory create(MigrationModule module,
      Provider<Version6Migrator> migratorProvider) {
    return new MigrationModule_ProvideVersion6MigratorFactory(module, migratorProvider);
  }

  public static Migrator provideVersion6Migrator(MigrationModule instance,
      Version6Migrator migrator) {
    return Preconditions.checkNotNullFromProvides(instance.provideVersion6Migrator(migrator));
  }
}
