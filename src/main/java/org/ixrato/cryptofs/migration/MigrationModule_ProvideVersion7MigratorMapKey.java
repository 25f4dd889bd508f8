/*
 * Returns the constant key Migration.SIX_TO_SEVEN for the provideVersion7Migrator map entry; the
 * private constructor blocks instances.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class MigrationModule_ProvideVersion7MigratorMapKey {
  private MigrationModule_ProvideVersion7MigratorMapKey() {
  }

  public static Migration create() {
    return Migration.SIX_TO_SEVEN;
  }
}
