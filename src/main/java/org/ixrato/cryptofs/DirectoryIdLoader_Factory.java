/*
 * Dagger factory for DirectoryIdLoader, which has no dependencies, so get() and newInstance both
 * just call its no-argument constructor.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class DirectoryIdLoader_Factory implements Factory<DirectoryIdLoader> {
  @Override
  public DirectoryIdLoader get() {
    return newInstance();
  }

  public static DirectoryIdLoader_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DirectoryIdLoader newInstance() {
    return new DirectoryIdLoader();
  }

  /**
   * The shared factory is built when create() first touches this holder, and each later create()
   * returns that same instance.
   */
  private static final class InstanceHolder {
    private static final DirectoryIdLoader_Factory INSTANCE = new DirectoryIdLoader_Factory();
  }
}
