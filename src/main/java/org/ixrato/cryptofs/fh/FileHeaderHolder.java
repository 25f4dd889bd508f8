/*
 * Holds the single header that every channel of an open file encrypts with. createNew asks the
 * cryptor for a fresh one, loadExisting decrypts it from the start of the ciphertext file, and get
 * returns whichever was set last. The path reference follows moves, so error messages name the
 * current path.
 */
package org.ixrato.cryptofs.fh;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

/**
 * The header of an open file, created anew or read from the ciphertext file.
 */
@OpenFileScoped
public class FileHeaderHolder {

	private final Cryptor cryptor;
	private final AtomicReference<Path> path;
	private final AtomicReference<FileHeader> header = new AtomicReference<>();

	@Inject
	FileHeaderHolder(Cryptor cryptor, @CurrentOpenFilePath AtomicReference<Path> path) {
		this.cryptor = cryptor;
		this.path = path;
	}

	/**
	 * Throws until createNew or loadExisting has run once for this open file.
	 */
	public FileHeader get() {
		FileHeader result = header.get();
		if (result == null) {
			throw new IllegalStateException("Header not set");
		}
		return result;
	}

	public FileHeader createNew() {
		FileHeader newHeader = cryptor.fileHeaderCryptor().create();
		header.set(newHeader);
		return newHeader;
	}

	public FileHeader loadExisting(FileChannel ciphertextChannel) throws IOException {
		ByteBuffer encrypted = ByteBuffer.allocate(cryptor.fileHeaderCryptor().headerSize());
		// Positional reads at the buffer's position fill it from file offset 0 without moving the
		// channel's own position. A short read just loops; -1 before the buffer is full means the
		// file is shorter than a header.
		while (encrypted.hasRemaining()) {
			if (ciphertextChannel.read(encrypted, encrypted.position()) < 0) {
				throw new EOFException("File header incomplete: " + path.get());
			}
		}
		encrypted.flip();
		FileHeader existingHeader = cryptor.fileHeaderCryptor().decryptHeader(encrypted);
		header.set(existingHeader);
		return existingHeader;
	}

}
