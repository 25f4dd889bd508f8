package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.Constants;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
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
	 * @throws NoSuchFileException if the file does not exist or is still empty
	 * @throws IOException if the file is too large to hold a directory id, or cannot be read
	 */
	public String load(Path dirFilePath) throws IOException {
		return readSmallFile(dirFilePath, Constants.MAX_DIR_FILE_LENGTH);
	}

	/**
	 * Reads a small UTF-8 file.
	 *
	 * @throws NoSuchFileException if the file does not exist or is still empty (being written)
	 * @throws IOException if the file is larger than {@code maxSize} bytes, or cannot be read
	 */
	static String readSmallFile(Path file, int maxSize) throws IOException {
		try (SeekableByteChannel ch = Files.newByteChannel(file)) {
			long size = ch.size();
			if (size > maxSize) {
				throw new IOException("Unexpectedly large file: " + file);
			}
			if (size == 0) {
				throw new NoSuchFileException(file.toString(), null, "Not written yet"); // so that no cache keeps an empty id or name
			}
			ByteBuffer buf = ByteBuffer.allocate((int) size);
			while (buf.hasRemaining() && ch.read(buf) >= 0) {
				// read until full or EOF
			}
			return new String(buf.array(), 0, buf.position(), UTF_8);
		}
	}

}
