package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.Constants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

/**
 * The ciphertext node of a cleartext path: a {@code .c9r} file or folder, or a shortened {@code .c9s} folder.
 */
public class CiphertextFilePath {

	private final Path path;
	private final Optional<LongFileNameProvider.DeflatedFileName> deflatedFileName;

	public CiphertextFilePath(Path path, Optional<LongFileNameProvider.DeflatedFileName> deflatedFileName) {
		this.path = Objects.requireNonNull(path);
		this.deflatedFileName = Objects.requireNonNull(deflatedFileName);
	}

	/**
	 * @return the node itself, ending in {@code .c9r} or {@code .c9s}
	 */
	public Path getRawPath() {
		return path;
	}

	public boolean isShortened() {
		return deflatedFileName.isPresent();
	}

	/**
	 * @return the file holding a regular file's contents: {@code contents.c9r} inside a shortened node, else the node
	 */
	public Path getFilePath() {
		return isShortened() ? path.resolve(Constants.CONTENTS_FILE_NAME) : path;
	}

	public Path getDirFilePath() {
		return path.resolve(Constants.DIR_FILE_NAME);
	}

	public Path getSymlinkFilePath() {
		return path.resolve(Constants.SYMLINK_FILE_NAME);
	}

	public Path getInflatedNamePath() {
		return path.resolve(Constants.INFLATED_FILE_NAME);
	}

	/**
	 * Writes {@code name.c9s} when the node is shortened; does nothing otherwise.
	 */
	public void persistLongFileName() throws IOException {
		if (deflatedFileName.isPresent()) {
			try {
				deflatedFileName.get().persist();
			} catch (UncheckedIOException e) {
				throw e.getCause();
			}
		}
	}

}
