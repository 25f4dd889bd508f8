/*
 * Dagger module that registers CryptoFileSystemComponent as a subcomponent and declares no
 * bindings of its own.
 */
package org.ixrato.cryptofs;

import dagger.Module;

@Module(subcomponents = {
	CryptoFileSystemComponent.class
})
public class CryptoFileSystemProviderModule {
}
