/*
 * Declares the injector that exposes Migrators built from MigrationModule; its builder must
 * receive a SecureRandom through csprng() before build().
 */
package org.ixrato.cryptofs.migration;

import dagger.BindsInstance;
import dagger.Component;

import java.security.SecureRandom;

@Component(modules = {MigrationModule.class})
interface MigrationComponent {

	Migrators migrators();

	@Component.Builder
	interface Builder {

		@BindsInstance
		Builder csprng(SecureRandom csprng);

		MigrationComponent build();
	}

}
