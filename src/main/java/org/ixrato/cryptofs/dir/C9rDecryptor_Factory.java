/*
 * Dagger factory for C9rDecryptor that holds providers for the cryptor and the directory id. On
 * each get() it fetches one value from each provider and hands them to newInstance, which calls
 * the constructor.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
public final class C9rDecryptor_Factory implements Factory<C9rDecryptor> {
  private final Provider<Cryptor> cryptorProvider;

  private final Provider<String> dirIdProvider;

  public C9rDecryptor_Factory(
      Provider<Cryptor> cryptorProvider,
      Provider<String> dirIdProvider) {
    this.cryptorProvider = cryptorProvider;
    this.dirIdProvider = dirIdProvider;
  }

  @Override
  public C9rDecryptor get() {
    return newInstance(cryptorProvider.get(), dirIdProvider.get());
  }

  public static C9rDecryptor_Factory create(
      Provider<Cryptor> cryptorProvider,
      Provider<String> dirIdProvider) {
    return new C9rDecryptor_Factory(cryptorProvider, dirIdProvider);
  }

  /**
   * Usable without Dagger; the C9rDecryptor constructor turns the dirId string into UTF-8 bytes.
   */
  public static C9rDecryptor newInstance(Cryptor cryptor, String dirId) {
    return new C9rDecryptor(cryptor, dirId);
  }
}
