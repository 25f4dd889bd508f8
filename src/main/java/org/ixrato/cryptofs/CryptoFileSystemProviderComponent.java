/*
 * Dagger root graph of the provider: it takes the SecureRandom from its builder and yields the
 * singleton registry and the move and copy operations.
 */
package org.ixrato.cryptofs;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Singleton;
import java.security.SecureRandom;

@Singleton
@Component(modules = {CryptoFileSystemProviderModule.class})
public interface CryptoFileSystemProviderComponent {

	CryptoFileSystems fileSystems();

	MoveOperation moveOperation();

	CopyOperation copyOperation();

	@Component.Builder
	interface Builder {

		@BindsInstance
		Builder csprng(SecureRandom csprng);

		CryptoFileSystemProviderComponent build();
	}

}
