/*
 * Dagger factory for CryptoDirectoryStream, fed by six providers: directory id, ciphertext stream,
 * cleartext path, filter, close callback and node processor. get() takes one value from each
 * provider, in constructor order, and passes them to newInstance.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.inject.Provider;

@DaggerGenerated
public final class CryptoDirectoryStream_Factory implements Factory<CryptoDirectoryStream> {
  private final Provider<String> dirIdProvider;

  /**
   * The raw ciphertext directory stream; the new instance's iterator reads from it and its close()
   * closes it.
   */
  private final Provider<DirectoryStream<Path>> ciphertextDirStreamProvider;

  private final Provider<Path> cleartextDirProvider;

  private final Provider<DirectoryStream.Filter<? super Path>> filterProvider;

  /**
   * The callback that CryptoDirectoryStream.close() calls in a finally block, so it still runs
   * when closing the ciphertext stream throws.
   */
  private final Provider<Consumer<CryptoDirectoryStream>> onCloseProvider;

  private final Provider<NodeProcessor> nodeProcessorProvider;

  public CryptoDirectoryStream_Factory(
      Provider<String> dirIdProvider,
      Provider<DirectoryStream<Path>> ciphertextDirStreamProvider,
      Provider<Path> cleartextDirProvider,
      Provider<DirectoryStream.Filter<? super Path>> filterProvider,
      Provider<Consumer<CryptoDirectoryStream>> onCloseProvider,
      Provider<NodeProcessor> nodeProcessorProvider) {
    this.dirIdProvider = dirIdProvider;
    this.ciphertextDirStreamProvider = ciphertextDirStreamProvider;
    this.cleartextDirProvider = cleartextDirProvider;
    this.filterProvider = filterProvider;
    this.onCloseProvider = onCloseProvider;
    this.nodeProcessorProvider = nodeProcessorProvider;
  }

  @Override
  public CryptoDirectoryStream get() {
    // Six provider calls per get(); the last argument is typed as Object, so a wrong value there
    // compiles and fails only at the cast in newInstance.
    return newInstance(dirIdProvider.get(), ciphertextDirStreamProvider.get(), cleartextDirProvider.get(), filterProvider.get(), onCloseProvider.get(), nodeProcessorProvider.get());
  }

  /**
   * Static way to build the factory, equal to calling its constructor.
   */
  public static CryptoDirectoryStream_Factory create(
      Provider<String> dirIdProvider,
      Provider<DirectoryStream<Path>> ciphertextDirStreamProvider,
      Provider<Path> cleartextDirProvider,
      Provider<DirectoryStream.Filter<? super Path>> filterProvider,
      Provider<Consumer<CryptoDirectoryStream>> onCloseProvider,
      Provider<NodeProcessor> nodeProcessorProvider) {
    return new CryptoDirectoryStream_Factory(dirIdProvider, ciphertextDirStreamProvider, cleartextDirProvider, filterProvider, onCloseProvider, nodeProcessorProvider);
  }

  /**
   * Only the node processor is untyped and cast, as its type is package-private; passing anything
   * else throws ClassCastException at runtime.
   */
  public static CryptoDirectoryStream newInstance(String dirId, DirectoryStream<Path> ciphertextDirStream, Path cleartextDir, DirectoryStream.Filter<? super Path> filter, Consumer<CryptoDirectoryStream> onClose, Object nodeProcessor) {
    return new CryptoDirectoryStream(dirId, ciphertextDirStream, cleartextDir, filter, onClose, (NodeProcessor) nodeProcessor);
  }
}
