/*
 * Dagger factory for the ReadWriteLock produced by OpenCryptoFileModule.provideReadWriteLock.
 * get() delegates to the static helper with the stored module. This class keeps no lock of its
 * own, so any sharing of one lock between calls comes from the module method.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.locks.ReadWriteLock;

@DaggerGenerated
public final class OpenCryptoFileModule_ProvideReadWriteLockFactory implements Factory<ReadWriteLock> {
  private final OpenCryptoFileModule module;

  public OpenCryptoFileModule_ProvideReadWriteLockFactory(OpenCryptoFileModule module) {
    this.module = module;
  }

  @Override
  public ReadWriteLock get() {
    return provideReadWriteLock(module);
  }

  public static OpenCryptoFileModule_ProvideReadWriteLockFactory create(
      OpenCryptoFileModule module) {
    return new OpenCryptoFileModule_ProvideReadWriteLockFactory(module);
  }

  public static ReadWriteLock provideReadWriteLock(OpenCryptoFileModule instance) {
    // A null lock from the module method fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideReadWriteLock());
  }
}
