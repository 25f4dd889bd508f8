/*
 * Returns the constant key Migration.FIVE_TO_SIX for the provideVersion6Migrator map entry; the
 * private constructor blocks instances.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class MigrationModule_ProvideVersion6MigratorMapKey {
  private MigrationModule_ProvideVersion6MigratorMapKey() {
  }

  public static Migration create() {
    return Migration.FIVE_TO_SIX;
  }
}
