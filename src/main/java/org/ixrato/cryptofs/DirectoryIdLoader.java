package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.Constants;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import static java.nio.charset.StandardCharsets.UTF_8;

@CryptoFileSystemScoped
class DirectoryIdLoader {

	@Inject
	public DirectoryIdLoader() {
	}

	/**
	 * Reads the directory id stored in a {@code dir.c9r} file.
	 *
	 * @throws java.nio.file.NoSuchFileException if the file does not exist
	 * @throws IOException if the file is too large to hold a directory id, or cannot be read
	 */
	public String load(Path dirFilePath) throws IOException {
		try (SeekableByteChannel ch = Files.newByteChannel(dirFilePath)) {
			long size = ch.size();
			if (size > Constants.MAX_DIR_FILE_LENGTH) {
				throw new IOException("Unexpectedly large directory file: " + dirFilePath);
			}
			ByteBuffer buf = ByteBuffer.allocate((int) size);
			while (buf.hasRemaining() && ch.read(buf) >= 0) {
				// read until full or EOF
			}
			return new String(buf.array(), 0, buf.position(), UTF_8);
		}
	}

}
