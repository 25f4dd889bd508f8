/*
 * Dagger factory for LongFileNameProvider, whose only dependency is a ReadonlyFlag. get() fetches
 * the flag from the stored provider each time and passes it to newInstance, which calls the
 * constructor.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class LongFileNameProvider_Factory implements Factory<LongFileNameProvider> {
  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  public LongFileNameProvider_Factory(Provider<ReadonlyFlag> readonlyFlagProvider) {
    this.readonlyFlagProvider = readonlyFlagProvider;
  }

  @Override
  public LongFileNameProvider get() {
    return newInstance(readonlyFlagProvider.get());
  }

  public static LongFileNameProvider_Factory create(Provider<ReadonlyFlag> readonlyFlagProvider) {
    return new LongFileNameProvider_Factory(readonlyFlagProvider);
  }

  /**
   * Works without Dagger when a ReadonlyFlag is already at hand.
   */
  public static LongFileNameProvider newInstance(ReadonlyFlag readonlyFlag) {
    return new LongFileNameProvider(readonlyFlag);
  }
}
