/*
 * Ties all channels of one ciphertext file together and decides when the file is done. The
 * registry calls reserve, then newFileChannel. The first time, that call settles the header and
 * the cleartext size; each time, it wraps a new ciphertext channel in a cleartext channel whose
 * close calls back into channelClosed. Reservations and the open-channel map together count the
 * users. When both are zero, closeIfUnused marks the file closed and tells the listener, and from
 * then on reserve refuses new users.
 */
package org.ixrato.cryptofs.fh;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.ixrato.cryptofs.EffectiveOpenOptions;
import org.ixrato.cryptofs.ch.CleartextFileChannel;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

/**
 * A ciphertext file with at least one open channel. All its channels share the header, the chunk cache,
 * the size, the last-modified time and the lock.
 */
@OpenFileScoped
public class OpenCryptoFile implements Closeable {

	private final FileCloseListener listener;
	private final ChunkCache chunkCache;
	private final Cryptor cryptor;
	private final FileHeaderHolder headerHolder;
	private final ChunkIO chunkIO;
	private final AtomicReference<Path> currentFilePath;
	private final AtomicLong fileSize;
	private final AtomicReference<Instant> lastModified;
	private final OpenCryptoFileComponent component;
	private final Map<CleartextFileChannel, FileChannel> openChannels = new ConcurrentHashMap<>();
	/**
	 * Set once the first channel has created or loaded the header; later channels reuse the
	 * holder's header instead of reading the file again.
	 */
	private boolean headerKnown;
	private int reservations; // channels about to be opened, guarded by this
	private boolean closed; // guarded by this
	private boolean deleteOnClose; // asked for by a channel, done when the last one closes; guarded by this

	@Inject
	OpenCryptoFile(FileCloseListener listener, ChunkCache chunkCache, Cryptor cryptor, FileHeaderHolder headerHolder, ChunkIO chunkIO, //
			@CurrentOpenFilePath AtomicReference<Path> currentFilePath, @OpenFileSize AtomicLong fileSize, //
			@OpenFileModifiedDate AtomicReference<Instant> lastModified, OpenCryptoFileComponent component) {
		this.listener = listener;
		this.chunkCache = chunkCache;
		this.cryptor = cryptor;
		this.headerHolder = headerHolder;
		this.chunkIO = chunkIO;
		this.currentFilePath = currentFilePath;
		this.fileSize = fileSize;
		this.lastModified = lastModified;
		this.component = component;
	}

	/**
	 * Returns false once the file is closed, so the caller must drop this instance and make a new
	 * one. Every true must be followed by one newFileChannel call, which takes the reservation
	 * back.
	 */
	synchronized boolean reserve() {
		reservations += closed ? 0 : 1;
		return !closed;
	}

	public synchronized FileChannel newFileChannel(EffectiveOpenOptions options, FileAttribute<?>... attrs) throws IOException {
		// Taken back first, so that however this method ends, a failed open leaves no reservation
		// keeping the file alive.
		reservations--;
		Path path = currentFilePath.get();
		FileChannel ciphertextChannel;
		try {
			ciphertextChannel = FileChannel.open(path, options.createOpenOptionsForEncryptedFile(), attrs);
		} catch (IOException | RuntimeException e) {
			closeIfUnused();
			throw e;
		}
		try {
			// Cached chunks would still hold the old contents, so they are dropped and the size is
			// set to 0 along with the truncation.
			if (options.truncateExisting()) {
				ciphertextChannel.truncate(0);
				chunkCache.invalidateAll();
				fileSize.set(0);
				lastModified.set(Files.getLastModifiedTime(path).toInstant());
			}
			long ciphertextSize = ciphertextChannel.size();
			FileHeader header;
			boolean mustWriteHeader;
			// No header yet and an empty file: a new header that the channel must write. A known
			// header: reused, and written again only if the file is empty, e.g. when a second
			// channel opened with truncation brings the size to 0. Otherwise: the header is read
			// from the file.
			if (!headerKnown && ciphertextSize == 0) {
				header = headerHolder.createNew();
				mustWriteHeader = true;
			} else if (headerKnown) {
				header = headerHolder.get();
				mustWriteHeader = ciphertextSize == 0;
			} else {
				header = headerHolder.loadExisting(ciphertextChannel);
				mustWriteHeader = false;
			}
			headerKnown = true;
			// -1 means no channel has set the size yet, so only the first channel derives it from
			// the ciphertext size; later channels keep the value that writes have changed since.
			if (fileSize.get() == -1) {
				fileSize.set(cleartextSize(ciphertextSize));
				lastModified.set(Files.getLastModifiedTime(path).toInstant());
			}
			chunkIO.registerChannel(ciphertextChannel, options.writable());
			CleartextFileChannel cleartextChannel = component.newChannelComponent() //
					.openOptions(options) //
					.onClose(channel -> channelClosed(channel, ciphertextChannel, options)) //
					.ciphertextChannel(ciphertextChannel) //
					.mustWriteHeader(mustWriteHeader) //
					.fileHeader(header) //
					.build() //
					.channel();
			openChannels.put(cleartextChannel, ciphertextChannel);
			return cleartextChannel;
		} catch (IOException | RuntimeException e) {
			chunkIO.unregisterChannel(ciphertextChannel);
			try {
				ciphertextChannel.close();
			} catch (IOException e1) {
				e.addSuppressed(e1);
			}
			closeIfUnused();
			throw e;
		}
	}

	private boolean isUnused() {
		return openChannels.isEmpty() && reservations == 0;
	}

	private void closeIfUnused() {
		if (isUnused()) {
			closed = true;
			listener.close(currentFilePath.get(), this);
		}
	}

	/**
	 * An empty file has no header yet, so it counts as 0 bytes instead of having the header size
	 * subtracted from 0.
	 */
	private long cleartextSize(long ciphertextSize) {
		if (ciphertextSize == 0) {
			return 0;
		}
		return cryptor.fileContentCryptor().cleartextSize(ciphertextSize - cryptor.fileHeaderCryptor().headerSize());
	}

	/**
	 * Called from each cleartext channel's close. A deleteOnClose request stays set once any
	 * channel has made it, and deletion waits until no channel is open and none is reserved.
	 */
	private synchronized void channelClosed(CleartextFileChannel cleartextChannel, FileChannel ciphertextChannel, EffectiveOpenOptions options) throws IOException {
		openChannels.remove(cleartextChannel);
		try {
			chunkIO.unregisterChannel(ciphertextChannel);
			ciphertextChannel.close();
			Path path = currentFilePath.get();
			deleteOnClose |= options.deleteOnClose();
			if (deleteOnClose && isUnused() && Files.exists(path)) {
				// a long name's contents file goes with its whole node
				CiphertextDirectoryDeleter.deleteRecursively(path.getFileName().toString().equals(Constants.CONTENTS_FILE_NAME) ? path.getParent() : path);
			}
		} finally {
			// Runs even when closing or deleting throws, so the registry still forgets a file that
			// is no longer used.
			closeIfUnused();
		}
	}

	/**
	 * @return the cleartext size, empty as long as no channel has determined it
	 */
	public Optional<Long> size() {
		long size = fileSize.get();
		return size == -1 ? Optional.empty() : Optional.of(size);
	}

	public FileTime getLastModifiedTime() {
		return FileTime.from(lastModified.get());
	}

	public void setLastModifiedTime(FileTime lastModifiedTime) {
		lastModified.set(lastModifiedTime.toInstant());
	}

	public void updateCurrentFilePath(Path newFilePath) {
		currentFilePath.set(newFilePath);
	}

	/**
	 * Closes all channels open on this file.
	 */
	@Override
	public void close() throws IOException {
		IOException exception = null;
		// Each close ends in channelClosed, which removes that channel from this map; the
		// concurrent map's iteration tolerates the removal.
		for (CleartextFileChannel channel : openChannels.keySet()) {
			try {
				channel.close();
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

}
