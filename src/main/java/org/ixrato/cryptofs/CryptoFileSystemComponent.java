package org.ixrato.cryptofs;

import dagger.BindsInstance;
import dagger.Subcomponent;
import org.ixrato.cryptolib.api.Cryptor;

import java.nio.file.Path;

/**
 * Dagger subcomponent that builds one CryptoFileSystemImpl per vault, with objects scoped once per
 * file system. The builder binds the cryptor, vault config, provider, vault path and properties as
 * instances, all needed before build().
 */
@CryptoFileSystemScoped
@Subcomponent(modules = {CryptoFileSystemModule.class})
public interface CryptoFileSystemComponent {

	CryptoFileSystemImpl cryptoFileSystem();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder cryptor(Cryptor cryptor);

		@BindsInstance
		Builder vaultConfig(VaultConfig vaultConfig);

		@BindsInstance
		Builder provider(CryptoFileSystemProvider provider);

		@BindsInstance
		Builder pathToVault(Path pathToVault);

		@BindsInstance
		Builder properties(CryptoFileSystemProperties properties);

		CryptoFileSystemComponent build();
	}

}
