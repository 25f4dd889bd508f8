/*
 * Dagger factory whose get builds a new CopyOperation on every call.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class CopyOperation_Factory implements Factory<CopyOperation> {
  @Override
  public CopyOperation get() {
    return newInstance();
  }

  public static CopyOperation_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CopyOperation newInstance() {
    return new CopyOperation();
  }

  /**
   * The holder defers creating the shared factory until create first touches it; JVM class
   * initialization makes that creation happen once.
   */
  private static final class InstanceHolder {
    private static final CopyOperation_Factory INSTANCE = new CopyOperation_Factory();
  }
}
