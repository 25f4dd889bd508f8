/*
 * Migrates a vault from format 6 to 7, and the vault is changed only after the passphrase opens
 * the masterkey and the continuation listener agrees to a full scan. It backs up the masterkey
 * file, then collects the ciphertext directories two levels below the data directory and makes two
 * passes over their regular files, calling NodeMigration with true and then with false. Progress
 * is reported per directory during the second pass. Last, it deletes the metadata directory and
 * rewrites the masterkey file with version 7.
 */
package org.ixrato.cryptofs.migration.v7;

import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter;
import org.ixrato.cryptofs.migration.MasterkeyBackup;
import org.ixrato.cryptofs.migration.api.MigrationContinuationListener;
import org.ixrato.cryptofs.migration.api.MigrationContinuationListener.ContinuationEvent;
import org.ixrato.cryptofs.migration.api.MigrationContinuationListener.ContinuationResult;
import org.ixrato.cryptofs.migration.api.MigrationProgressListener;
import org.ixrato.cryptofs.migration.api.MigrationProgressListener.ProgressState;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptolib.api.InvalidPassphraseException;
import org.ixrato.cryptolib.api.Masterkey;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Format 6 to 7: rewrites every node of every ciphertext directory from layout 6 (base32 names with type prefixes,
 * long names in {@code m/}) into layout 7 ({@code .c9r} / {@code .c9s}), then removes {@code m/}.
 */
public class Version7Migrator implements Migrator {

	/**
	 * Resolved against the vault root, not the data directory.
	 */
	static final String METADATA_DIR_NAME = "m";

	private final SecureRandom csprng;

	@Inject
	public Version7Migrator(SecureRandom csprng) {
		this.csprng = csprng;
	}

	@Override
	public void migrate(Path vaultRoot, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase, MigrationProgressListener progressListener, MigrationContinuationListener continuationListener) throws InvalidPassphraseException, IOException {
		progressListener.update(ProgressState.INITIALIZING, 0.0);
		Path masterkeyFile = vaultRoot.resolve(masterkeyFilename);
		MasterkeyFileAccess masterkeyFileAccess = new MasterkeyFileAccess(csprng);
		try (Masterkey masterkey = masterkeyFileAccess.load(masterkeyFile, passphrase)) {
			// A cancel returns here, before the backup or any node is touched, and it also skips
			// the final progress update after the try block; the masterkey is still closed.
			if (continuationListener.continueMigrationOnEvent(ContinuationEvent.REQUIRES_FULL_VAULT_DIR_SCAN) == ContinuationResult.CANCEL) {
				return;
			}
			// The backup is taken before the first change to any file.
			MasterkeyBackup.backup(masterkeyFile);
			Path metadataDir = vaultRoot.resolve(METADATA_DIR_NAME);
			List<Path> ciphertextDirs = listCiphertextDirs(vaultRoot.resolve(Constants.DATA_DIR_NAME));
			for (Path ciphertextDir : ciphertextDirs) {
				for (Path node : listChildren(ciphertextDir, Files::isRegularFile)) {
					new NodeMigration(node, metadataDir).migrate(true); // every old name is read before any node is moved
				}
			}
			progressListener.update(ProgressState.MIGRATING, 0.0);
			for (int i = 0; i < ciphertextDirs.size(); i++) {
				for (Path node : listChildren(ciphertextDirs.get(i), Files::isRegularFile)) {
					new NodeMigration(node, metadataDir).migrate(false);
				}
				// Progress is the fraction of directories done, for example 2 of 4 gives 0.5; the
				// 1.0 literal keeps the division in floating point.
				progressListener.update(ProgressState.MIGRATING, (i + 1.0) / ciphertextDirs.size());
			}
			progressListener.update(ProgressState.FINALIZING, 0.0);
			// A vault that has no metadata directory skips the deletion.
			if (Files.exists(metadataDir)) {
				CiphertextDirectoryDeleter.deleteRecursively(metadataDir);
			}
			// The new version is written only after every node has moved and the metadata
			// directory is gone, so an exception in an earlier step leaves the masterkey file at
			// its old version.
			masterkeyFileAccess.persist(masterkey, masterkeyFile, passphrase, 7);
		}
		progressListener.update(ProgressState.FINALIZING, 1.0);
	}

	/**
	 * @return the folders {@code d/XX/YYYY...}
	 */
	private static List<Path> listCiphertextDirs(Path dataDir) throws IOException {
		// Only directories count at both levels; files lying directly in the data directory or its
		// first level are ignored.
		List<Path> result = new ArrayList<>();
		for (Path firstLevel : listChildren(dataDir, Files::isDirectory)) {
			result.addAll(listChildren(firstLevel, Files::isDirectory));
		}
		return result;
	}

	private static List<Path> listChildren(Path dir, DirectoryStream.Filter<Path> filter) throws IOException {
		List<Path> result = new ArrayList<>();
		// The entries are copied into a list and the stream is closed before returning, so callers
		// can rename nodes while they iterate without a stream still open.
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, filter)) {
			stream.forEach(result::add);
		}
		return result;
	}

}
