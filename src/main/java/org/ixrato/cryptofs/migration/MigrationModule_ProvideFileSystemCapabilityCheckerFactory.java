/*
 * Supplies the FileSystemCapabilityChecker produced by MigrationModule, passing each request to
 * the module method and rejecting a null result.
 */
package org.ixrato.cryptofs.migration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;

@DaggerGenerated
public final class MigrationModule_ProvideFileSystemCapabilityCheckerFactory implements Factory<FileSystemCapabilityChecker> {
  private final MigrationModule module;

  public MigrationModule_ProvideFileSystemCapabilityCheckerFactory(MigrationModule module) {
    this.module = module;
  }

  @Override
  public FileSystemCapabilityChecker get() {
    // Nothing is cached here, so every get() invokes the module method again.
    return provideFileSystemCapabilityChecker(module);
  }

  public static MigrationModule_ProvideFileSystemCapabilityCheckerFactory create(
      MigrationModule module) {
    return new MigrationModule_ProvideFileSystemCapabilityCheckerFactory(module);
  }

  public static FileSystemCapabilityChecker provideFileSystemCapabilityChecker(
      MigrationModule instance) {
    // checkNotNullFromProvides returns the value unchanged, or throws NullPointerException when
    // the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideFileSystemCapabilityChecker());
  }
}
