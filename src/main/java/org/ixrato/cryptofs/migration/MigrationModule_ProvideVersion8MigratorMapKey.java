/*
 * Returns the constant key Migration.SEVEN_TO_EIGHT for the provideVersion8Migrator map entry; the
 * private constructor blocks instances.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class MigrationModule_ProvideVersion8MigratorMapKey {
  private MigrationModule_ProvideVersion8MigratorMapKey() {
  }

  public static Migration create() {
    return Migration.SEVEN_TO_EIGHT;
  }
}
