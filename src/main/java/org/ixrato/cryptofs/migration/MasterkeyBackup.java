package org.ixrato.cryptofs.migration;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Keeps a copy of a masterkey file beside it before a migration rewrites it.
 */
public final class MasterkeyBackup {

	private static final String BACKUP_SUFFIX = ".bkup";

	private MasterkeyBackup() {
	}

	/**
	 * Copies the file to {@code <name>.<short hash of its contents>.bkup} in the same folder.
	 *
	 * @return the backup's path
	 */
	public static Path backup(Path masterkeyFile) throws IOException {
		byte[] contents = Files.readAllBytes(masterkeyFile);
		String hash = BaseEncoding.base16().encode(Arrays.copyOf(sha256(contents), 4));
		Path backupFile = masterkeyFile.resolveSibling(masterkeyFile.getFileName() + "." + hash + BACKUP_SUFFIX);
		Files.copy(masterkeyFile, backupFile, StandardCopyOption.REPLACE_EXISTING);
		return backupFile;
	}

	private static byte[] sha256(byte[] input) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(input);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Every JRE supports SHA-256", e);
		}
	}

}
