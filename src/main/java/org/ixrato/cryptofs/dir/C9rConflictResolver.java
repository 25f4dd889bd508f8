/*
 * Turns listed nodes whose ciphertext file name has extra text before .c9r into properly named
 * nodes. If the canonical name is free, the node moves there. If that name is taken and both nodes
 * hold byte-equal dir.c9r or symlink.c9r files, the copy is deleted and dropped from the listing.
 * Otherwise the cleartext name gets a " (Conflict n)" suffix and the node moves to the encryption
 * of that new name.
 */
package org.ixrato.cryptofs.dir;

import com.google.common.io.BaseEncoding;
import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.ixrato.cryptofs.common.Constants.CIPHERTEXT_FILE_SUFFIX;
import static org.ixrato.cryptofs.common.Constants.DIR_FILE_NAME;
import static org.ixrato.cryptofs.common.Constants.SYMLINK_FILE_NAME;

/**
 * Resolves conflicting copies, i.e. c9r nodes with extra characters between their base64 part and ".c9r".
 * I/O failures surface as {@link UncheckedIOException}.
 */
@DirectoryStreamScoped
class C9rConflictResolver {

	private final Cryptor cryptor;
	/**
	 * UTF-8 bytes of the directory id, passed as associated data to every name encryption.
	 */
	private final byte[] dirId;
	private final int shorteningThreshold;

	@Inject
	public C9rConflictResolver(Cryptor cryptor, String dirId, VaultConfig vaultConfig) {
		this.cryptor = cryptor;
		this.dirId = dirId.getBytes(UTF_8);
		this.shorteningThreshold = vaultConfig.getShorteningThreshold();
	}

	public Stream<Node> process(Node node) {
		// Canonical when the whole name equals the extracted base64 part plus the suffix.
		if (node.fullCiphertextFileName.equals(node.extractedCiphertext + CIPHERTEXT_FILE_SUFFIX)) {
			return Stream.of(node);
		}
		try {
			return resolveConflict(node);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Stream<Node> resolveConflict(Node conflicting) throws IOException {
		Path canonicalPath = conflicting.ciphertextPath.resolveSibling(conflicting.extractedCiphertext + CIPHERTEXT_FILE_SUFFIX);
		if (!Files.exists(canonicalPath, LinkOption.NOFOLLOW_LINKS)) {
			return Stream.of(moveTo(conflicting, canonicalPath, conflicting.extractedCiphertext, conflicting.cleartextName));
		} else if (isSameContent(conflicting.ciphertextPath, canonicalPath, DIR_FILE_NAME) || isSameContent(conflicting.ciphertextPath, canonicalPath, SYMLINK_FILE_NAME)) {
			// an identical copy of a directory or symlink listed under its canonical name anyway
			CiphertextDirectoryDeleter.deleteRecursively(conflicting.ciphertextPath);
			return Stream.empty();
		} else {
			return Stream.of(renameToAlternative(conflicting));
		}
	}

	private boolean isSameContent(Path conflictingNode, Path canonicalNode, String fileName) throws IOException {
		Path file1 = conflictingNode.resolve(fileName);
		Path file2 = canonicalNode.resolve(fileName);
		return Files.isRegularFile(file1, LinkOption.NOFOLLOW_LINKS) //
				&& Files.isRegularFile(file2, LinkOption.NOFOLLOW_LINKS) //
				&& Arrays.equals(Files.readAllBytes(file1), Files.readAllBytes(file2));
	}

	private Node renameToAlternative(Node conflicting) throws IOException {
		String cleartext = conflicting.cleartextName;
		int dot = cleartext.lastIndexOf('.');
		String baseName = dot > 0 ? cleartext.substring(0, dot) : cleartext;
		String extension = dot > 0 ? cleartext.substring(dot) : "";
		// Tries (Conflict 1), (Conflict 2) and so on until the ciphertext name is free; e.g.
		// report.pdf becomes "report (Conflict 1).pdf", while .bashrc has its only dot at index 0
		// and so keeps no extension.
		for (int i = 1; ; i++) {
			String suffix = " (Conflict " + i + ")" + extension;
			String alternativeCleartext = baseName + suffix;
			String alternativeCiphertext = encrypt(alternativeCleartext);
			// shorten the base name until the ciphertext name stays within the threshold
			while (alternativeCiphertext.length() + CIPHERTEXT_FILE_SUFFIX.length() > shorteningThreshold && !(baseName.isEmpty() && extension.isEmpty())) {
				if (baseName.isEmpty()) {
					// the extension alone does not fit: shorten the whole name instead
					baseName = cleartext;
					extension = "";
					suffix = " (Conflict " + i + ")";
				}
				int excess = alternativeCiphertext.length() + CIPHERTEXT_FILE_SUFFIX.length() - shorteningThreshold;
				// Each round drops three quarters of the excess in code points, at least one, and
				// cuts only at code point boundaries; the loop ends once the name fits or nothing
				// is left to cut. E.g. an excess of 8 removes 6 code points.
				int keptCodePoints = Math.max(0, baseName.codePointCount(0, baseName.length()) - Math.max(1, excess * 3 / 4));
				baseName = baseName.substring(0, baseName.offsetByCodePoints(0, keptCodePoints));
				alternativeCleartext = baseName + suffix;
				alternativeCiphertext = encrypt(alternativeCleartext);
			}
			Path alternativePath = conflicting.ciphertextPath.resolveSibling(alternativeCiphertext + CIPHERTEXT_FILE_SUFFIX);
			if (!Files.exists(alternativePath, LinkOption.NOFOLLOW_LINKS)) {
				return moveTo(conflicting, alternativePath, alternativeCiphertext, alternativeCleartext);
			}
		}
	}

	private String encrypt(String cleartextName) {
		return cryptor.fileNameCryptor().encryptFilename(BaseEncoding.base64Url(), cleartextName, dirId);
	}

	private Node moveTo(Node conflicting, Path target, String ciphertext, String cleartext) throws IOException {
		// Without options the move fails if the target exists; the new Node carries the known
		// ciphertext and cleartext so neither has to be derived again.
		Files.move(conflicting.ciphertextPath, target);
		Node node = new Node(target);
		node.extractedCiphertext = ciphertext;
		node.cleartextName = cleartext;
		return node;
	}

}
