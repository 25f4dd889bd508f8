/*
 * Keeps one OpenCryptoFile per normalized ciphertext path and hands out reservations on it.
 * getOrCreate builds a file through the component builder, and reserve guards against a file that
 * has just closed. Each file removes itself through onFileClosed once its last channel is gone.
 * TwoPhaseMove lets a file be renamed while it is open. Preparing maps the file at both paths,
 * commit points it at the new path and drops the old one, and rollback drops the new one.
 */
package org.ixrato.cryptofs.fh;

import java.io.Closeable;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;
import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.EffectiveOpenOptions;

/**
 * The files of a file system that have open channels, one {@link OpenCryptoFile} per ciphertext path.
 */
@CryptoFileSystemScoped
public class OpenCryptoFiles implements Closeable {

	private final Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider;
	/**
	 * During a pending move, one OpenCryptoFile sits under both its source and its destination
	 * key.
	 */
	private final ConcurrentMap<Path, OpenCryptoFile> openCryptoFiles = new ConcurrentHashMap<>();

	@Inject
	OpenCryptoFiles(Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider) {
		this.openCryptoFileComponentBuilderProvider = openCryptoFileComponentBuilderProvider;
	}

	public Optional<OpenCryptoFile> get(Path ciphertextPath) {
		return Optional.ofNullable(openCryptoFiles.get(normalize(ciphertextPath)));
	}

	public OpenCryptoFile getOrCreate(Path ciphertextPath) {
		Path path = normalize(ciphertextPath);
		OpenCryptoFile openCryptoFile;
		// A file that closed between lookup and reserve refuses the reservation. It is removed
		// only if it is still the mapped value, and the loop then makes a new one. Normalizing
		// first lets a relative and an absolute form of one path share an entry.
		while (!(openCryptoFile = openCryptoFiles.computeIfAbsent(path, this::create)).reserve()) {
			openCryptoFiles.remove(path, openCryptoFile); // its last channel has just been closed
		}
		return openCryptoFile;
	}

	private OpenCryptoFile create(Path normalizedPath) {
		return openCryptoFileComponentBuilderProvider.get() //
				.path(normalizedPath) //
				.onClose(this::onFileClosed) //
				.build() //
				.openCryptoFile();
	}

	/**
	 * Removes by identity instead of by the given path, so any alias left by a pending move goes
	 * as well.
	 */
	private boolean onFileClosed(Path path, OpenCryptoFile openCryptoFile) {
		return openCryptoFiles.values().removeIf(file -> file == openCryptoFile);
	}

	/**
	 * Writes the whole content of a small encrypted file.
	 */
	public void writeCiphertextFile(Path ciphertextPath, EffectiveOpenOptions openOptions, ByteBuffer contents) throws IOException {
		// The reservation taken by getOrCreate is consumed by newFileChannel; closing the channel
		// may close the whole open file.
		try (FileChannel channel = getOrCreate(ciphertextPath).newFileChannel(openOptions)) {
			while (contents.hasRemaining()) {
				channel.write(contents);
			}
		}
	}

	/**
	 * Reads the whole content of a small encrypted file.
	 *
	 * @throws BufferUnderflowException when the cleartext is bigger than maxBufferSize
	 */
	public ByteBuffer readCiphertextFile(Path ciphertextPath, EffectiveOpenOptions openOptions, int maxBufferSize) throws BufferUnderflowException, IOException {
		try (FileChannel channel = getOrCreate(ciphertextPath).newFileChannel(openOptions)) {
			long size = channel.size();
			// The channel's size is the cleartext size, so the limit applies to decrypted bytes.
			if (size > maxBufferSize) {
				throw new BufferUnderflowException();
			}
			ByteBuffer contents = ByteBuffer.allocate((int) size);
			while (contents.hasRemaining() && channel.read(contents) >= 0) {
				// read until full or end of file
			}
			// If fewer bytes arrived than the size promised, flip leaves the limit at the number
			// actually read.
			return contents.flip();
		}
	}

	/**
	 * Prepares moving the open file (if any) at src to dst. Until it is committed, dst counts as open.
	 *
	 * @throws FileAlreadyExistsException when a file is open at dst
	 */
	public TwoPhaseMove prepareMove(Path src, Path dst) throws FileAlreadyExistsException {
		return new TwoPhaseMove(normalize(src), normalize(dst));
	}

	/**
	 * Closes all open files.
	 */
	@Override
	public void close() throws IOException {
		IOException exception = null;
		for (OpenCryptoFile openCryptoFile : openCryptoFiles.values()) {
			try {
				openCryptoFile.close();
			} catch (IOException e) {
				if (exception == null) {
					exception = e;
				} else {
					exception.addSuppressed(e);
				}
			}
		}
		if (exception != null) {
			throw exception;
		}
	}

	private static Path normalize(Path path) {
		return path.toAbsolutePath().normalize();
	}

	public class TwoPhaseMove implements AutoCloseable {

		private final Path src;
		private final Path dst;
		private final OpenCryptoFile openCryptoFile;
		private boolean committed;
		private boolean rolledBack;

		private TwoPhaseMove(Path src, Path dst) throws FileAlreadyExistsException {
			this.src = src;
			this.dst = dst;
			// With a file open at src, putIfAbsent claims dst atomically; without one, dst only
			// has to be free.
			this.openCryptoFile = openCryptoFiles.get(src);
			boolean dstTaken = openCryptoFile == null //
					? openCryptoFiles.containsKey(dst) //
					: openCryptoFiles.putIfAbsent(dst, openCryptoFile) != null;
			if (dstTaken) {
				throw new FileAlreadyExistsException(dst.toString(), null, "Destination file is currently open");
			}
		}

		public void commit() {
			if (rolledBack) {
				throw new IllegalStateException("Move has been rolled back");
			}
			if (openCryptoFile != null) {
				// The path is updated before the src entry is dropped, so lookups through dst
				// already see the new path.
				openCryptoFile.updateCurrentFilePath(dst);
				openCryptoFiles.remove(src, openCryptoFile);
			}
			committed = true;
		}

		public void rollback() {
			if (committed) {
				throw new IllegalStateException("Move has been committed");
			}
			if (openCryptoFile != null) {
				openCryptoFiles.remove(dst, openCryptoFile);
			}
			rolledBack = true;
		}

		@Override
		public void close() {
			// Lets try-with-resources undo a move that was neither committed nor rolled back.
			if (!committed && !rolledBack) {
				rollback();
			}
		}
	}

}
