/*
 * Creates OpenCryptoFiles instances for dependency injection from one stored provider of
 * OpenCryptoFileComponent builders.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class OpenCryptoFiles_Factory implements Factory<OpenCryptoFiles> {
  private final Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider;

  public OpenCryptoFiles_Factory(
      Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider) {
    this.openCryptoFileComponentBuilderProvider = openCryptoFileComponentBuilderProvider;
  }

  @Override
  public OpenCryptoFiles get() {
    // Hands over the Provider itself rather than a resolved Builder, so OpenCryptoFiles can ask it
    // for builders later instead of receiving one fixed builder. Each get() still returns a new
    // OpenCryptoFiles.
    return newInstance(openCryptoFileComponentBuilderProvider);
  }

  public static OpenCryptoFiles_Factory create(
      Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider) {
    return new OpenCryptoFiles_Factory(openCryptoFileComponentBuilderProvider);
  }

  public static OpenCryptoFiles newInstance(
      Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider) {
    return new OpenCryptoFiles(openCryptoFileComponentBuilderProvider);
  }
}
