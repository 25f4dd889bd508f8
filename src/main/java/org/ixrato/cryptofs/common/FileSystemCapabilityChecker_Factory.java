/*
 * Supplies FileSystemCapabilityChecker objects: get and newInstance each construct a new one,
 * while create returns one shared factory.
 */
package org.ixrato.cryptofs.common;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class FileSystemCapabilityChecker_Factory implements Factory<FileSystemCapabilityChecker> {
  @Override
  public FileSystemCapabilityChecker get() {
    return newInstance();
  }

  public static FileSystemCapabilityChecker_Factory create() {
    // InstanceHolder is initialized on first use, so the JVM builds this shared factory lazily and
    // only once.
    return InstanceHolder.INSTANCE;
  }

  public static FileSystemCapabilityChecker newInstance() {
    return new FileSystemCapabilityChecker();
  }

  private static final class InstanceHolder {
    private static final FileSystemCapabilityChecker_Factory INSTANCE = new FileSystemCapabilityChecker_Factory();
  }
}
