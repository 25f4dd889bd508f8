/*
 * Turns one layout-6 node into its layout-7 form. It resolves the node's full name, reading it
 * from the metadata folder if the name is shortened, and splits off a type prefix. It then recodes
 * the base32 rest as base64url with the ciphertext suffix. Finally it moves the node, putting one
 * whose new name is too long into a hashed folder.
 */
package org.ixrato.cryptofs.migration.v7;

import com.google.common.io.BaseEncoding;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.common.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Moves one layout-6 node to its layout-7 place. The ciphertext of the name stays the same; only its encoding
 * changes from base32 to base64url.
 */
class NodeMigration {

	private static final String OLD_LONG_NAME_SUFFIX = ".lng";
	private static final String OLD_DIR_PREFIX = "0";
	/**
	 * Base32 uses only A to Z and 2 to 7, so a leading 0 or 1 cannot belong to a file's encoded
	 * name.
	 */
	private static final String OLD_SYMLINK_PREFIX = "1S";

	private final Path oldNode;
	private final Path metadataDir;

	NodeMigration(Path oldNode, Path metadataDir) {
		this.oldNode = oldNode;
		this.metadataDir = metadataDir;
	}

	/**
	 * @param dryRun only reads the old name, so that an unreadable one fails before anything is moved
	 */
	void migrate(boolean dryRun) throws IOException {
		String oldName = fullOldName();
		CiphertextFileType type;
		String base32;
		if (oldName.startsWith(OLD_DIR_PREFIX)) {
			type = CiphertextFileType.DIRECTORY;
			base32 = oldName.substring(OLD_DIR_PREFIX.length());
		} else if (oldName.startsWith(OLD_SYMLINK_PREFIX)) {
			type = CiphertextFileType.SYMLINK;
			base32 = oldName.substring(OLD_SYMLINK_PREFIX.length());
		} else {
			type = CiphertextFileType.FILE;
			base32 = oldName;
		}
		byte[] ciphertext;
		try {
			// A name that is not valid base32 fails here, in a dry run as well, before any node is
			// moved.
			ciphertext = BaseEncoding.base32().decode(base32);
		} catch (IllegalArgumentException e) {
			throw new InvalidOldFilenameException("Not a layout 6 file name: " + oldName, e);
		}
		// Base64url needs fewer characters: 15 bytes of ciphertext take 24 in base32 but 20 here.
		String c9rName = BaseEncoding.base64Url().encode(ciphertext) + Constants.CIPHERTEXT_FILE_SUFFIX;
		if (dryRun) {
			return;
		}
		Path parent = oldNode.getParent();
		// A name over the threshold becomes a folder named by the SHA-1 of the full name. That
		// folder keeps the full name in its inflated file and the node under its type's inner
		// name, which for a file is the contents name.
		if (c9rName.length() > Constants.DEFAULT_SHORTENING_THRESHOLD) {
			String c9sName = BaseEncoding.base64Url().encode(sha1(c9rName)) + Constants.DEFLATED_FILE_SUFFIX;
			// createDirectory fails if the folder already exists, so a clash stops the move
			// instead of merging two nodes.
			Path c9sDir = Files.createDirectory(parent.resolve(c9sName));
			Files.writeString(c9sDir.resolve(Constants.INFLATED_FILE_NAME), c9rName, UTF_8);
			Files.move(oldNode, c9sDir.resolve(innerFileName(type)));
		} else if (type == CiphertextFileType.FILE) {
			Files.move(oldNode, parent.resolve(c9rName));
		} else {
			// Directories and symlinks become folders that hold the old node under their inner
			// name, while a short file name is simply renamed.
			Path c9rDir = Files.createDirectory(parent.resolve(c9rName));
			Files.move(oldNode, c9rDir.resolve(innerFileName(type)));
		}
	}

	/**
	 * @return the node's name, read from {@code m/XX/YY/<name>} when the node's name is a shortened one
	 */
	private String fullOldName() throws IOException {
		String name = oldNode.getFileName().toString();
		if (!name.endsWith(OLD_LONG_NAME_SUFFIX)) {
			return name;
		}
		// For example, a name starting with ABCD is read from metadataDir/AB/CD/ followed by the
		// whole name.
		Path longNameFile = metadataDir.resolve(name.substring(0, 2)).resolve(name.substring(2, 4)).resolve(name);
		try {
			return Files.readString(longNameFile, UTF_8);
		} catch (NoSuchFileException e) {
			throw new InvalidOldFilenameException("Missing long name of " + name, e);
		}
	}

	private static String innerFileName(CiphertextFileType type) {
		return switch (type) {
			case DIRECTORY -> Constants.DIR_FILE_NAME;
			case SYMLINK -> Constants.SYMLINK_FILE_NAME;
			case FILE -> Constants.CONTENTS_FILE_NAME;
		};
	}

	private static byte[] sha1(String name) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(name.getBytes(UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Every JRE supports SHA-1", e);
		}
	}

}
