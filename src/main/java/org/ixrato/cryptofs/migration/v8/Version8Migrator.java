/*
 * Migrates a vault from format 7 to 8. It loads the masterkey with the passphrase, backs up the
 * masterkey file, and writes a new vault config token signed with the raw key bytes, whose key id
 * points at the masterkey file. It then rewrites the masterkey file with a fixed version number.
 * The config is written before the masterkey file, and the raw key copy is zeroed whatever
 * happens.
 */
package org.ixrato.cryptofs.migration.v8;

import com.google.common.net.UrlEscapers;
import org.ixrato.cryptofs.VaultConfig;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Format 7 to 8: writes the vault config signed with the masterkey; from now on the version lives there,
 * and the masterkey file gets version 999.
 */
public class Version8Migrator implements Migrator {

	/**
	 * From this format on, the vault format is read from the config token, and this number is
	 * written into the masterkey file instead.
	 */
	private static final int MASTERKEY_FILE_VERSION = 999;

	private final SecureRandom csprng;

	@Inject
	public Version8Migrator(SecureRandom csprng) {
		this.csprng = csprng;
	}

	@Override
	public void migrate(Path vaultRoot, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase, MigrationProgressListener progressListener, MigrationContinuationListener continuationListener) throws InvalidPassphraseException, IOException {
		progressListener.update(ProgressState.INITIALIZING, 0.0);
		Path masterkeyFile = vaultRoot.resolve(masterkeyFilename);
		MasterkeyFileAccess masterkeyFileAccess = new MasterkeyFileAccess(csprng);
		// A wrong passphrase throws here, before the backup or any write.
		try (Masterkey masterkey = masterkeyFileAccess.load(masterkeyFile, passphrase)) {
			progressListener.update(ProgressState.MIGRATING, 0.0);
			MasterkeyBackup.backup(masterkeyFile);
			byte[] rawKey = masterkey.getEncoded();
			try {
				// The key id is "masterkeyfile:" plus the path-segment-escaped file name, so "my
				// key.txt" becomes "masterkeyfile:my%20key.txt".
				String token = VaultConfig.createNew().toToken("masterkeyfile:" + UrlEscapers.urlPathSegmentEscaper().escape(masterkeyFilename), rawKey);
				// Without open options, writeString creates the config file or truncates an
				// existing one.
				Files.writeString(vaultRoot.resolve(vaultConfigFilename), token, StandardCharsets.US_ASCII);
			} finally {
				// The copy of the key is zeroed even when creating the token or writing the file
				// throws.
				Arrays.fill(rawKey, (byte) 0);
			}
			progressListener.update(ProgressState.MIGRATING, 0.5);
			// Runs only after the config was written; if that write fails, the masterkey file
			// keeps its previous version.
			masterkeyFileAccess.persist(masterkey, masterkeyFile, passphrase, MASTERKEY_FILE_VERSION);
			progressListener.update(ProgressState.MIGRATING, 1.0);
		}
		progressListener.update(ProgressState.FINALIZING, 1.0);
	}

}
