package org.ixrato.cryptofs.dir;

import com.google.common.io.BaseEncoding;
import org.ixrato.cryptolib.api.AuthenticationFailedException;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

@DirectoryStreamScoped
class C9rDecryptor {

	/**
	 * The base64url part at the start of a node name: whole groups of four characters, the last of which may be
	 * padded. Whatever follows it (a conflict suffix, ".c9r") is not part of the ciphertext.
	 */
	private static final Pattern BASE64_PATTERN = Pattern.compile("([A-Za-z0-9_-]{4})*([A-Za-z0-9_-]{4}|[A-Za-z0-9_-]{3}=|[A-Za-z0-9_-]{2}==)");

	private final Cryptor cryptor;
	private final byte[] dirId;

	@Inject
	public C9rDecryptor(Cryptor cryptor, String dirId) {
		this.cryptor = cryptor;
		this.dirId = dirId.getBytes(UTF_8);
	}

	public Stream<Node> process(Node node) {
		Matcher matcher = BASE64_PATTERN.matcher(node.fullCiphertextFileName);
		if (!matcher.lookingAt()) {
			return Stream.empty();
		}
		node.extractedCiphertext = matcher.group();
		try {
			node.cleartextName = cryptor.fileNameCryptor().decryptFilename(BaseEncoding.base64Url(), node.extractedCiphertext, dirId);
			return Stream.of(node);
		} catch (AuthenticationFailedException | IllegalArgumentException e) {
			return Stream.empty();
		}
	}

}
