/*
 * Dagger factory for PathMatcherFactory, which depends on a GlobToRegexConverter. Each get()
 * fetches a converter from the stored provider and forwards it to newInstance.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PathMatcherFactory_Factory implements Factory<PathMatcherFactory> {
  private final Provider<GlobToRegexConverter> globToRegexConverterProvider;

  public PathMatcherFactory_Factory(Provider<GlobToRegexConverter> globToRegexConverterProvider) {
    this.globToRegexConverterProvider = globToRegexConverterProvider;
  }

  @Override
  public PathMatcherFactory get() {
    return newInstance(globToRegexConverterProvider.get());
  }

  public static PathMatcherFactory_Factory create(
      Provider<GlobToRegexConverter> globToRegexConverterProvider) {
    return new PathMatcherFactory_Factory(globToRegexConverterProvider);
  }

  /**
   * Takes the converter as Object and casts it to GlobToRegexConverter. Any other argument makes
   * the cast throw ClassCastException before the PathMatcherFactory constructor runs.
   */
  public static PathMatcherFactory newInstance(Object globToRegexConverter) {
    return new PathMatcherFactory((GlobToRegexConverter) globToRegexConverter);
  }
}
