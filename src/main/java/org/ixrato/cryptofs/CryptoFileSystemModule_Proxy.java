/*
 * Creates CryptoFileSystemModule instances through a static method; the private constructor keeps
 * this holder itself from being instantiated.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;

@DaggerGenerated
@SuppressWarnings("ClassNewInstance")
public final class CryptoFileSystemModule_Proxy {
  private CryptoFileSystemModule_Proxy() {
  }

  public static CryptoFileSystemModule newInstance() {
    return new CryptoFileSystemModule();
  }
}
