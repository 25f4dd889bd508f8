/*
 * Turns a shortened node into a decrypted one. It reads the long ciphertext name stored for the
 * node and checks that this name maps back to this very node. It then decrypts the name together
 * with the directory id bytes. A node that fails any step is dropped as an empty stream rather
 * than raising an error.
 */
package org.ixrato.cryptofs.dir;

import com.google.common.io.BaseEncoding;
import org.ixrato.cryptofs.LongFileNameProvider;
import org.ixrato.cryptolib.api.AuthenticationFailedException;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import java.io.IOException;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.ixrato.cryptofs.common.Constants.CIPHERTEXT_FILE_SUFFIX;

@DirectoryStreamScoped
class C9sInflator {

	private final LongFileNameProvider longFileNameProvider;
	private final Cryptor cryptor;
	private final byte[] dirId;

	@Inject
	public C9sInflator(LongFileNameProvider longFileNameProvider, Cryptor cryptor, String dirId) {
		this.longFileNameProvider = longFileNameProvider;
		this.cryptor = cryptor;
		this.dirId = dirId.getBytes(UTF_8);
	}

	public Stream<Node> process(Node node) {
		String longName;
		try {
			longName = longFileNameProvider.inflate(node.ciphertextPath);
		} catch (IOException e) {
			// no readable name.c9s: not a node
			return Stream.empty();
		}
		// Only long names ending in the ciphertext suffix are accepted; a stored name with any
		// other ending yields no node.
		if (!longName.endsWith(CIPHERTEXT_FILE_SUFFIX)) {
			return Stream.empty();
		}
		if (!longFileNameProvider.deflate(node.ciphertextPath.resolveSibling(longName)).c9sPath.equals(node.ciphertextPath)) {
			// a copy under another name, such as a sync tool's "... (1).c9s": not the node of its long name
			return Stream.empty();
		}
		node.fullCiphertextFileName = longName;
		// Drops the suffix from the end of the long name; for example, a 200-character long name
		// keeps its first 200 minus the suffix length characters as ciphertext.
		node.extractedCiphertext = longName.substring(0, longName.length() - CIPHERTEXT_FILE_SUFFIX.length());
		try {
			node.cleartextName = cryptor.fileNameCryptor().decryptFilename(BaseEncoding.base64Url(), node.extractedCiphertext, dirId);
			return Stream.of(node);
		} catch (AuthenticationFailedException | IllegalArgumentException e) {
			return Stream.empty();
		}
	}

}
