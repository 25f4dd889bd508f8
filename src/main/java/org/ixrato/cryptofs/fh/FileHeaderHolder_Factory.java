/*
 * Dagger factory that builds a FileHeaderHolder from a Cryptor and an AtomicReference to a Path.
 * get() draws one value from each provider and passes both to newInstance, which calls the
 * constructor. create() just stores the providers.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import org.ixrato.cryptolib.api.Cryptor;

@DaggerGenerated
public final class FileHeaderHolder_Factory implements Factory<FileHeaderHolder> {
  private final Provider<Cryptor> cryptorProvider;

  /**
   * Provides a mutable Path container rather than a fixed Path. Whether several holders share one
   * container is decided by this provider's binding, not by this factory.
   */
  private final Provider<AtomicReference<Path>> pathProvider;

  public FileHeaderHolder_Factory(
      Provider<Cryptor> cryptorProvider,
      Provider<AtomicReference<Path>> pathProvider) {
    this.cryptorProvider = cryptorProvider;
    this.pathProvider = pathProvider;
  }

  @Override
  public FileHeaderHolder get() {
    return newInstance(cryptorProvider.get(), pathProvider.get());
  }

  public static FileHeaderHolder_Factory create(Provider<Cryptor> cryptorProvider,
      Provider<AtomicReference<Path>> pathProvider) {
    return new FileHeaderHolder_Factory(cryptorProvider, pathProvider);
  }

  public static FileHeaderHolder newInstance(Cryptor cryptor, AtomicReference<Path> path) {
    return new FileHeaderHolder(cryptor, path);
  }
}
