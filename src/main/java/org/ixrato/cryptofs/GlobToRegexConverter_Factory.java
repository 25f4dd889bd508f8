/*
 * Dagger factory for GlobToRegexConverter. The converter takes no constructor arguments, so
 * create() hands out one shared factory held in a nested holder class.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class GlobToRegexConverter_Factory implements Factory<GlobToRegexConverter> {
  @Override
  public GlobToRegexConverter get() {
    return newInstance();
  }

  public static GlobToRegexConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Builds a new converter on every call, because this method itself keeps no single instance.
   */
  public static GlobToRegexConverter newInstance() {
    return new GlobToRegexConverter();
  }

  private static final class InstanceHolder {
    private static final GlobToRegexConverter_Factory INSTANCE = new GlobToRegexConverter_Factory();
  }
}
