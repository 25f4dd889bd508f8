/*
 * Creates a MigrationModule through its no-argument constructor; the private constructor keeps
 * this holder uninstantiable.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;

@DaggerGenerated
public final class MigrationModule_Proxy {
  private MigrationModule_Proxy() {
  }

  public static MigrationModule newInstance() {
    return new MigrationModule();
  }
}
