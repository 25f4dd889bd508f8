/*
 * Supplies the Migrator for the Migration.SIX_TO_SEVEN entry by resolving a Version7Migrator from
 * its provider and passing it through MigrationModule.provideVersion7Migrator. get() and direct
 * callers both run the module call and the null check through the static helper.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.v7.Version7Migrator;

@DaggerGenerated
public final class MigrationModule_ProvideVersion7MigratorFactory implements Factory<Migrator> {
  private final MigrationModule module;

  private final Provider<Version7Migrator> migratorProvider;

  public MigrationModule_ProvideVersion7MigratorFactory(MigrationModule module,
      Provider<Version7Migrator> migratorProvider) {
    this.module = module;
    this.migratorProvider = migratorProvider;
  }

  @Override
  public Migrator get() {
    // The Version7Migrator is resolved on every get() before the module method runs. A null
    // returned by that method raises NullPointerException in the helper below.
    return provideVersion7Migrator(module, migratorProvider.get());
  }

  public static MigrationModule_ProvideVersion7MigratorFactory create(MigrationModule module,
      Provider<Version7Migrator> migratorProvider) {
    return new MigrationModule_ProvideVersion7MigratorFactory(module, migratorProvider);
  }

  public static Migrator provideVersion7Migrator(MigrationModule instance,
      Version7Migrator migrator) {
    return Preconditions.checkNotNullFromProvides(instance.provideVersion7Migrator(migrator));
  }
}
