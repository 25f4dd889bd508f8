/*
 * Filters a directory listing node by node. A node without a regular dir.c9r file passes
 * unchanged, while one with it passes only if the directory id read from that file resolves to an
 * existing ciphertext directory.
 */
package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.CryptoPathMapper;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.ixrato.cryptofs.common.Constants.DIR_FILE_NAME;
import static org.ixrato.cryptofs.common.Constants.MAX_DIR_FILE_LENGTH;

/**
 * Leaves out directory nodes whose ciphertext directory does not exist.
 */
@DirectoryStreamScoped
class BrokenDirectoryFilter {

	private final CryptoPathMapper cryptoPathMapper;

	@Inject
	public BrokenDirectoryFilter(CryptoPathMapper cryptoPathMapper) {
		this.cryptoPathMapper = cryptoPathMapper;
	}

	public Stream<Node> process(Node node) {
		Path dirFile = node.ciphertextPath.resolve(DIR_FILE_NAME);
		if (!Files.isRegularFile(dirFile, LinkOption.NOFOLLOW_LINKS)) {
			return Stream.of(node);
		}
		try {
			// Oversized or unreadable directory files drop the node instead of failing the
			// listing.
			if (Files.size(dirFile) > MAX_DIR_FILE_LENGTH) {
				return Stream.empty();
			}
			String dirId = new String(Files.readAllBytes(dirFile), UTF_8);
			Path ciphertextDir = cryptoPathMapper.resolveDirectory(dirId);
			return Files.isDirectory(ciphertextDir) ? Stream.of(node) : Stream.empty();
		} catch (IOException e) {
			return Stream.empty();
		}
	}

}
