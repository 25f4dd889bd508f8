/*
 * Supplies FinallyUtil objects: get and newInstance each construct a new one, while create returns
 * one shared factory.
 */
package org.ixrato.cryptofs.common;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class FinallyUtil_Factory implements Factory<FinallyUtil> {
  @Override
  public FinallyUtil get() {
    return newInstance();
  }

  public static FinallyUtil_Factory create() {
    // InstanceHolder is initialized on first use, so the JVM builds this factory lazily and only
    // once.
    return InstanceHolder.INSTANCE;
  }

  public static FinallyUtil newInstance() {
    return new FinallyUtil();
  }

  private static final class InstanceHolder {
    private static final FinallyUtil_Factory INSTANCE = new FinallyUtil_Factory();
  }
}
