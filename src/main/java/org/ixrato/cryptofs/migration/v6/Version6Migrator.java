/*
 * Loads the masterkey with the passphrase, copies the old masterkey file beside it, and writes the
 * same key back marked as version 6, reporting progress at each stage.
 */
package org.ixrato.cryptofs.migration.v6;

import org.ixrato.cryptofs.migration.MasterkeyBackup;
import org.ixrato.cryptofs.migration.api.MigrationContinuationListener;
import org.ixrato.cryptofs.migration.api.MigrationProgressListener;
import org.ixrato.cryptofs.migration.api.MigrationProgressListener.ProgressState;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptolib.api.InvalidPassphraseException;
import org.ixrato.cryptolib.api.Masterkey;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.Path;
import java.security.SecureRandom;

/**
 * Format 5 to 6: the layout stays, the masterkey file is written afresh with version 6.
 */
public class Version6Migrator implements Migrator {

	private final SecureRandom csprng;

	@Inject
	public Version6Migrator(SecureRandom csprng) {
		this.csprng = csprng;
	}

	@Override
	public void migrate(Path vaultRoot, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase, MigrationProgressListener progressListener, MigrationContinuationListener continuationListener) throws InvalidPassphraseException, IOException {
		progressListener.update(ProgressState.INITIALIZING, 0.0);
		Path masterkeyFile = vaultRoot.resolve(masterkeyFilename);
		MasterkeyFileAccess masterkeyFileAccess = new MasterkeyFileAccess(csprng);
		// Loading fails with InvalidPassphraseException before anything is written, so a wrong
		// passphrase changes nothing.
		try (Masterkey masterkey = masterkeyFileAccess.load(masterkeyFile, passphrase)) {
			progressListener.update(ProgressState.MIGRATING, 0.0);
			// The backup is made before persist overwrites the file, so it keeps the version 5
			// contents; if the backup fails, persist is never reached.
			MasterkeyBackup.backup(masterkeyFile);
			masterkeyFileAccess.persist(masterkey, masterkeyFile, passphrase, 6);
			progressListener.update(ProgressState.MIGRATING, 1.0);
		}
		// Reached only when every step above has succeeded.
		progressListener.update(ProgressState.FINALIZING, 1.0);
	}

}
