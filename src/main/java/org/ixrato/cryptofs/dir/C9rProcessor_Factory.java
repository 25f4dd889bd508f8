/*
 * Supplies C9rProcessor instances to Dagger. get() takes one C9rDecryptor and one
 * C9rConflictResolver from its providers and passes them to newInstance. newInstance casts them
 * back to their package-private types before calling the constructor.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class C9rProcessor_Factory implements Factory<C9rProcessor> {
  private final Provider<C9rDecryptor> c9rDecryptorProvider;

  private final Provider<C9rConflictResolver> c9rConflictResolverProvider;

  public C9rProcessor_Factory(
      Provider<C9rDecryptor> c9rDecryptorProvider,
      Provider<C9rConflictResolver> c9rConflictResolverProvider) {
    this.c9rDecryptorProvider = c9rDecryptorProvider;
    this.c9rConflictResolverProvider = c9rConflictResolverProvider;
  }

  @Override
  public C9rProcessor get() {
    // Decryptor first, resolver second: the casts in newInstance depend on this order, and swapped
    // arguments still compile but throw ClassCastException.
    return newInstance(c9rDecryptorProvider.get(), c9rConflictResolverProvider.get());
  }

  /**
   * Static entry point equal to calling the constructor.
   */
  public static C9rProcessor_Factory create(
      Provider<C9rDecryptor> c9rDecryptorProvider,
      Provider<C9rConflictResolver> c9rConflictResolverProvider) {
    return new C9rProcessor_Factory(c9rDecryptorProvider, c9rConflictResolverProvider);
  }

  /**
   * Package-private parameter types are taken as Object and cast here, so a wrong argument type
   * fails with ClassCastException at runtime rather than at compile time.
   */
  public static C9rProcessor newInstance(Object c9rDecryptor, Object c9rConflictResolver) {
    return new C9rProcessor((C9rDecryptor) c9rDecryptor, (C9rConflictResolver) c9rConflictResolver);
  }
}
