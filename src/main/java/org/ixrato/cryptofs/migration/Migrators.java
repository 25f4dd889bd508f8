package org.ixrato.cryptofs.migration;

import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptofs.migration.api.MigrationContinuationListener;
import org.ixrato.cryptofs.migration.api.MigrationProgressListener;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptofs.migration.api.NoApplicableMigratorException;
import org.ixrato.cryptolib.api.InvalidPassphraseException;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Tells whether a vault is of an older format and brings it to the current one.
 */
public class Migrators {

	private final Map<Migration, Migrator> migrators;
	private final FileSystemCapabilityChecker fsCapabilityChecker;

	@Inject
	Migrators(Map<Migration, Migrator> migrators, FileSystemCapabilityChecker fsCapabilityChecker) {
		this.migrators = migrators;
		this.fsCapabilityChecker = fsCapabilityChecker;
	}

	public static Migrators get() {
		return DaggerMigrationComponent.builder().csprng(new SecureRandom()).build().migrators();
	}

	/**
	 * @return true if the vault's format is older than {@value Constants#VAULT_VERSION}
	 * @throws java.nio.file.NoSuchFileException if the vault has neither a vault config nor a masterkey file
	 */
	public boolean needsMigration(Path pathToVault, String vaultConfigFilename, String masterkeyFilename) throws IOException {
		return allegedVaultVersion(pathToVault, vaultConfigFilename, masterkeyFilename) < Constants.VAULT_VERSION;
	}

	/**
	 * Runs the migrations from the vault's format up to {@value Constants#VAULT_VERSION}, one after the other.
	 * Returns early when a migration was cancelled through the continuation listener.
	 */
	public void migrate(Path pathToVault, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase, MigrationProgressListener progressListener, MigrationContinuationListener continuationListener) throws NoApplicableMigratorException, InvalidPassphraseException, FileSystemCapabilityChecker.MissingCapabilityException, IOException {
		fsCapabilityChecker.assertAllCapabilities(pathToVault);
		int version = allegedVaultVersion(pathToVault, vaultConfigFilename, masterkeyFilename);
		while (version < Constants.VAULT_VERSION) {
			int fromVersion = version;
			Migrator migrator = Migration.forVersion(fromVersion).map(migrators::get) //
					.orElseThrow(() -> new NoApplicableMigratorException("No migrator for vault version " + fromVersion));
			migrator.migrate(pathToVault, vaultConfigFilename, masterkeyFilename, passphrase, progressListener, continuationListener);
			version = allegedVaultVersion(pathToVault, vaultConfigFilename, masterkeyFilename);
			if (version == fromVersion) {
				return; // cancelled
			}
		}
	}

	private static int allegedVaultVersion(Path pathToVault, String vaultConfigFilename, String masterkeyFilename) throws IOException {
		Path vaultConfigPath = pathToVault.resolve(vaultConfigFilename);
		if (Files.exists(vaultConfigPath)) {
			String token = Files.readString(vaultConfigPath, StandardCharsets.US_ASCII);
			return VaultConfig.decode(token).allegedVaultVersion();
		} else {
			byte[] masterkeyFileContents = Files.readAllBytes(pathToVault.resolve(masterkeyFilename));
			return MasterkeyFileAccess.readAllegedVaultVersion(masterkeyFileContents);
		}
	}

}
