/*
 * Dagger factory for MoveOperation, built on a CopyOperation pulled from the stored provider on
 * every get() call and handed to newInstance.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class MoveOperation_Factory implements Factory<MoveOperation> {
  private final Provider<CopyOperation> copyOperationProvider;

  public MoveOperation_Factory(Provider<CopyOperation> copyOperationProvider) {
    this.copyOperationProvider = copyOperationProvider;
  }

  @Override
  public MoveOperation get() {
    return newInstance(copyOperationProvider.get());
  }

  public static MoveOperation_Factory create(Provider<CopyOperation> copyOperationProvider) {
    return new MoveOperation_Factory(copyOperationProvider);
  }

  /**
   * The CopyOperation arrives as Object and is cast before the MoveOperation constructor sees it.
   * An argument of any other type throws ClassCastException here.
   */
  public static MoveOperation newInstance(Object copyOperation) {
    return new MoveOperation((CopyOperation) copyOperation);
  }
}
