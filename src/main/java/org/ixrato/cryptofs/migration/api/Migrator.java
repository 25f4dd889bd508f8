package org.ixrato.cryptofs.migration.api;

import org.ixrato.cryptolib.api.InvalidPassphraseException;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Moves a vault from one format version to the next.
 */
@FunctionalInterface
public interface Migrator {

	/**
	 * Migrates the vault by one version. Leaves the vault unchanged when the passphrase is wrong or the continuation listener cancels.
	 *
	 * @param vaultRoot the vault's folder
	 * @param vaultConfigFilename the name of the vault config inside it
	 * @param masterkeyFilename the name of the masterkey file inside it
	 * @param passphrase the masterkey file's passphrase
	 * @param progressListener told of the progress
	 * @param continuationListener asked whether to go on where a step is costly
	 * @throws InvalidPassphraseException if the passphrase does not open the masterkey file
	 * @throws IOException if the vault cannot be read or written
	 */
	void migrate(Path vaultRoot, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase, MigrationProgressListener progressListener, MigrationContinuationListener continuationListener) throws InvalidPassphraseException, IOException;

}
