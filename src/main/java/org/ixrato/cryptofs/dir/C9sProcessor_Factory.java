package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class C9sProcessor_Factory implements Factory<C9sProcessor> {
  private final Provider<C9sInflator> c9sInflatorProvider;

  public C9sProcessor_Factory(
      Provider<C9sInflator> c9sInflatorProvider) {
    this.c9sInflatorProvider = c9sInflatorProvider;
  }

  @Override
  public C9sProcessor get() {
    return newInstance(c9sInflatorProvider.get());
  }

  public static C9sProcessor_Factory create(
      Provider<C9sInflator> c9sInflatorProvider) {
    return new C9sProcessor_Factory(c9sInflatorProvider);
  }

  /**
   * Package-private parameter types are taken as Object and cast here, so a wrong argument type
   * fails with ClassCastException at runtime rather than at compile time.
   */
  public static C9sProcessor newInstance(Object c9sInflator) {
    return new C9sProcessor((C9sInflator) c9sInflator);
  }
}
