/*
 * Binds a capability checker and three migrators. Each migrator goes into the
 * Migration-to-Migrator map under the key its MigratorKey names, so Migrators can look a step up
 * by its starting version.
 */
package org.ixrato.cryptofs.migration;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;

import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.v6.Version6Migrator;
import org.ixrato.cryptofs.migration.v7.Version7Migrator;
import org.ixrato.cryptofs.migration.v8.Version8Migrator;

@Module
class MigrationModule {

	@Provides
	FileSystemCapabilityChecker provideFileSystemCapabilityChecker() {
		return new FileSystemCapabilityChecker();
	}

	/**
	 * Passes the injected migrator through unchanged; only its binding to the map key is added.
	 */
	@Provides
	@IntoMap
	@MigratorKey(Migration.FIVE_TO_SIX)
	Migrator provideVersion6Migrator(Version6Migrator migrator) {
		return migrator;
	}

	@Provides
	@IntoMap
	@MigratorKey(Migration.SIX_TO_SEVEN)
	Migrator provideVersion7Migrator(Version7Migrator migrator) {
		return migrator;
	}

	@Provides
	@IntoMap
	@MigratorKey(Migration.SEVEN_TO_EIGHT)
	Migrator provideVersion8Migrator(Version8Migrator migrator) {
		return migrator;
	}

}
