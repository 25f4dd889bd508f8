/*
 * Dagger factory for NodeProcessor, built from a C9rProcessor, a C9sProcessor and a
 * BrokenDirectoryFilter. get() takes one value from each stored provider, in constructor order,
 * and passes them to newInstance, which constructs the NodeProcessor. create() only wraps the
 * three providers, and no NodeProcessor exists until get() is called.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class NodeProcessor_Factory implements Factory<NodeProcessor> {
  private final Provider<C9rProcessor> c9rProcessorProvider;

  private final Provider<C9sProcessor> c9sProcessorProvider;

  private final Provider<BrokenDirectoryFilter> brokenDirFilterProvider;

  public NodeProcessor_Factory(
      Provider<C9rProcessor> c9rProcessorProvider,
      Provider<C9sProcessor> c9sProcessorProvider,
      Provider<BrokenDirectoryFilter> brokenDirFilterProvider) {
    this.c9rProcessorProvider = c9rProcessorProvider;
    this.c9sProcessorProvider = c9sProcessorProvider;
    this.brokenDirFilterProvider = brokenDirFilterProvider;
  }

  @Override
  public NodeProcessor get() {
    return newInstance(c9rProcessorProvider.get(), c9sProcessorProvider.get(), brokenDirFilterProvider.get());
  }

  public static NodeProcessor_Factory create(
      Provider<C9rProcessor> c9rProcessorProvider,
      Provider<C9sProcessor> c9sProcessorProvider,
      Provider<BrokenDirectoryFilter> brokenDirFilterProvider) {
    return new NodeProcessor_Factory(c9rProcessorProvider, c9sProcessorProvider, brokenDirFilterProvider);
  }

  /**
   * The parameters are typed Object and cast back to their real types. Passing anything other than
   * the expected processor or filter fails here with ClassCastException rather than at compile
   * time.
   */
  public static NodeProcessor newInstance(Object c9rProcessor, Object c9sProcessor,
      Object brokenDirFilter) {
    return new NodeProcessor((C9rProcessor) c9rProcessor, (C9sProcessor) c9sProcessor,
        (BrokenDirectoryFilter) brokenDirFilter);
  }
}
