/*
 * Dagger factory for ExceptionsDuringWrite, which takes no dependencies. create() always returns
 * the single factory held in InstanceHolder, which the JVM initializes lazily on first use. get()
 * and newInstance() construct a new ExceptionsDuringWrite on every call.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ExceptionsDuringWrite_Factory implements Factory<ExceptionsDuringWrite> {
  @Override
  public ExceptionsDuringWrite get() {
    return newInstance();
  }

  public static ExceptionsDuringWrite_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExceptionsDuringWrite newInstance() {
    return new ExceptionsDuringWrite();
  }

  private static final class InstanceHolder {
    private static final ExceptionsDuringWrite_Factory INSTANCE = new ExceptionsDuringWrite_Factory();
  }
}
