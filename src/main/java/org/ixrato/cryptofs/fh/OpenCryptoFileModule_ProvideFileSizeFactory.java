/*
 * Dagger factory for the AtomicLong supplied by OpenCryptoFileModule.provideFileSize. It needs
 * only the module, and get() calls that method through provideFileSize, which adds a non-null
 * check.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.atomic.AtomicLong;

@DaggerGenerated
public final class OpenCryptoFileModule_ProvideFileSizeFactory implements Factory<AtomicLong> {
  private final OpenCryptoFileModule module;

  public OpenCryptoFileModule_ProvideFileSizeFactory(OpenCryptoFileModule module) {
    this.module = module;
  }

  @Override
  public AtomicLong get() {
    return provideFileSize(module);
  }

  public static OpenCryptoFileModule_ProvideFileSizeFactory create(OpenCryptoFileModule module) {
    return new OpenCryptoFileModule_ProvideFileSizeFactory(module);
  }

  /**
   * A null result from the module method throws NullPointerException here.
   */
  public static AtomicLong provideFileSize(OpenCryptoFileModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFileSize());
  }
}
