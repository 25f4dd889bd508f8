/*
 * Presents the decrypted content of one file as a FileChannel, mapping each cleartext read and
 * write onto fixed-size cleartext chunks held in a ChunkCache. Reads take the read lock of the
 * injected ReadWriteLock and copy slices of cached chunks. Writes take its write lock, zero-fill
 * any gap past the end, replace or patch chunks and raise the size. flush runs from truncate,
 * force and close under the write lock: it writes cached chunks and a pending header, cuts surplus
 * ciphertext and stores the last-modified time. The object's own monitor guards only this
 * channel's position, while the size and time are injected atomics.
 */
package org.ixrato.cryptofs.ch;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptofs.EffectiveOpenOptions;
import org.ixrato.cryptofs.fh.Chunk;
import org.ixrato.cryptofs.fh.ChunkCache;
import org.ixrato.cryptofs.fh.ExceptionsDuringWrite;
import org.ixrato.cryptofs.fh.OpenFileModifiedDate;
import org.ixrato.cryptofs.fh.OpenFileSize;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

/**
 * A channel on the cleartext of an encrypted file. It reads and writes through the chunk cache of the open file,
 * which all channels of that file share together with its size, last-modified time and lock.
 */
public class CleartextFileChannel extends FileChannel {

	private final FileChannel ciphertextFileChannel;
	private final FileHeader fileHeader;
	private final ReadWriteLock readWriteLock;
	private final Cryptor cryptor;
	private final ChunkCache chunkCache;
	private final EffectiveOpenOptions options;
	/**
	 * Cleartext size in bytes. Reads treat it as end of file, gaps are zero-filled from it, and
	 * flush converts it into the ciphertext length; writeChunks only raises it and truncate only
	 * lowers it.
	 */
	private final AtomicLong fileSize;
	private final AtomicReference<Instant> lastModified;
	private final Supplier<BasicFileAttributeView> attrViewProvider;
	private final ExceptionsDuringWrite exceptionsDuringWrite;
	private final ChannelCloseListener closeListener;
	private final CryptoFileSystemStats stats;
	/**
	 * Cleartext bytes per chunk; a file offset lies in chunk offset / chunkSize at offset %
	 * chunkSize within it.
	 */
	private final int chunkSize;
	/**
	 * Set at construction; flush encrypts and writes the header while it is true and then clears
	 * it, so this channel writes the header at most once.
	 */
	private boolean mustWriteHeader; // guarded by the write lock
	/**
	 * Set by markWritten; from then on every flush pushes lastModified into the file attributes.
	 */
	private volatile boolean written;
	/**
	 * Used and moved only by read(ByteBuffer) and write(ByteBuffer); the positional variants
	 * neither read nor change it.
	 */
	private long position; // guarded by this

	@Inject
	CleartextFileChannel(FileChannel ciphertextFileChannel, FileHeader fileHeader, boolean mustWriteHeader, ReadWriteLock readWriteLock, Cryptor cryptor, //
			ChunkCache chunkCache, EffectiveOpenOptions options, @OpenFileSize AtomicLong fileSize, @OpenFileModifiedDate AtomicReference<Instant> lastModified, //
			Supplier<BasicFileAttributeView> attrViewProvider, ExceptionsDuringWrite exceptionsDuringWrite, ChannelCloseListener closeListener, CryptoFileSystemStats stats) {
		this.ciphertextFileChannel = ciphertextFileChannel;
		this.fileHeader = fileHeader;
		this.mustWriteHeader = mustWriteHeader;
		this.readWriteLock = readWriteLock;
		this.cryptor = cryptor;
		this.chunkCache = chunkCache;
		this.options = options;
		this.fileSize = fileSize;
		this.lastModified = lastModified;
		this.attrViewProvider = attrViewProvider;
		this.exceptionsDuringWrite = exceptionsDuringWrite;
		this.closeListener = closeListener;
		this.stats = stats;
		this.chunkSize = cryptor.fileContentCryptor().cleartextChunkSize();
	}

	@Override
	public synchronized int read(ByteBuffer dst) throws IOException {
		// The position moves only by bytes actually read, so -1 at end of file leaves it
		// unchanged.
		int read = read(dst, position);
		if (read > 0) {
			position += read;
		}
		return read;
	}

	@Override
	public long read(ByteBuffer[] dsts, int offset, int length) throws IOException {
		// Fills buffers in order and stops at the first short read, which means end of file was
		// reached; -1 comes back only if nothing at all was read. E.g. two 10-byte buffers with 15
		// bytes left give 10, then 5 < 10, total 15.
		Objects.checkFromIndexSize(offset, length, dsts.length);
		long total = 0;
		for (int i = offset; i < offset + length; i++) {
			int expected = dsts[i].remaining();
			int read = read(dsts[i]);
			if (read < 0) {
				return total == 0 ? -1 : total;
			}
			total += read;
			if (read < expected) {
				break;
			}
		}
		return total;
	}

	@Override
	public int read(ByteBuffer dst, long position) throws IOException {
		assertOpen();
		assertReadable();
		assertNonNegative(position);
		Lock lock = readWriteLock.readLock();
		lock.lock();
		try {
			return readLocked(dst, position);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Copies from position up to the smaller of the size and the room in dst, one chunk slice per
	 * loop. With chunkSize 32768, position 32760 and 20 bytes free: 8 bytes from chunk 0 at offset
	 * 32760, then 12 from chunk 1 at offset 0, returning 20.
	 */
	private int readLocked(ByteBuffer dst, long position) throws IOException {
		if (!dst.hasRemaining()) {
			return 0;
		}
		long size = fileSize.get();
		if (position >= size) {
			return -1;
		}
		long end = Math.min(size, position + dst.remaining());
		long pos = position;
		while (pos < end) {
			int offset = (int) (pos % chunkSize);
			int length = (int) Math.min(chunkSize - offset, end - pos);
			// The duplicate lets limit and position be set without moving the indices of the
			// cached buffer.
			ByteBuffer data = chunkCache.getChunk(pos / chunkSize).data().duplicate();
			data.limit(offset + length).position(offset);
			dst.put(data);
			pos += length;
		}
		int read = (int) (pos - position);
		stats.addBytesRead(read);
		return read;
	}

	@Override
	public synchronized int write(ByteBuffer src) throws IOException {
		assertOpen();
		assertWritable();
		Lock lock = readWriteLock.writeLock();
		lock.lock();
		try {
			// In append mode each write goes to the current end whatever the position, and the
			// position then points just past the written bytes.
			long pos = options.append() ? fileSize.get() : position;
			int written = writeLocked(src, pos);
			position = pos + written;
			return written;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public long write(ByteBuffer[] srcs, int offset, int length) throws IOException {
		Objects.checkFromIndexSize(offset, length, srcs.length);
		long total = 0;
		for (int i = offset; i < offset + length; i++) {
			// writeLocked always consumes every remaining byte, so unlike the scatter read there
			// is no stop on a short write.
			total += write(srcs[i]);
		}
		return total;
	}

	@Override
	public int write(ByteBuffer src, long position) throws IOException {
		assertOpen();
		assertWritable();
		assertNonNegative(position);
		Lock lock = readWriteLock.writeLock();
		lock.lock();
		try {
			return writeLocked(src, position);
		} finally {
			lock.unlock();
		}
	}

	private int writeLocked(ByteBuffer src, long position) throws IOException {
		int length = src.remaining();
		if (length == 0) {
			return 0;
		}
		long size = fileSize.get();
		// A write beyond the end first fills the gap with zeros in slices of at most chunkSize;
		// e.g. size 10, position 70000 and chunkSize 32768 write 32768, 32768 and 4454 zero bytes
		// before src.
		if (position > size) {
			ByteBuffer zeros = ByteBuffer.allocate(chunkSize);
			for (long gapPos = size; gapPos < position; gapPos += zeros.limit()) {
				// clear resets the buffer that writeChunks consumed, so the same zeros serve every
				// slice.
				zeros.clear().limit((int) Math.min(chunkSize, position - gapPos));
				writeChunks(zeros, gapPos);
			}
		}
		writeChunks(src, position);
		markWritten();
		stats.addBytesWritten(length);
		return length;
	}

	/**
	 * Splits src at chunk boundaries and consumes it. A chunk starting at or past the current
	 * size, or overwritten whole, is built fresh; any other chunk is loaded, patched in place and
	 * marked dirty. The size is raised after each chunk so the next chunk's check already sees it.
	 */
	private void writeChunks(ByteBuffer src, long position) throws IOException {
		long pos = position;
		while (src.hasRemaining()) {
			long chunkIndex = pos / chunkSize;
			int offset = (int) (pos % chunkSize);
			int length = Math.min(chunkSize - offset, src.remaining());
			ByteBuffer part = src.duplicate();
			// part confines the copy to this chunk without moving src, which is advanced after the
			// copy.
			part.limit(part.position() + length);
			if (chunkIndex * chunkSize >= fileSize.get() || length == chunkSize) {
				// nothing to keep from the old chunk
				ByteBuffer data = ByteBuffer.allocate(chunkSize);
				data.position(offset);
				data.put(part).flip();
				chunkCache.putChunk(chunkIndex, data);
			} else {
				Chunk chunk = chunkCache.getChunk(chunkIndex);
				ByteBuffer data = chunk.data();
				// The limit grows when the write reaches past the chunk's current content, as at
				// the end of the file.
				data.limit(Math.max(data.limit(), offset + length));
				// Writing through a duplicate leaves the chunk buffer's own position where it was.
				data.duplicate().position(offset).put(part);
				chunk.markDirty();
			}
			src.position(src.position() + length);
			pos += length;
			long end = pos;
			// max keeps concurrent growth from being undone; end is a copy because the lambda
			// needs an effectively final value.
			fileSize.getAndUpdate(size -> Math.max(size, end));
		}
	}

	@Override
	public synchronized long position() throws IOException {
		assertOpen();
		// In append mode the reported position follows the size, where the next write lands.
		return options.append() ? fileSize.get() : position;
	}

	@Override
	public synchronized FileChannel position(long newPosition) throws IOException {
		assertOpen();
		assertNonNegative(newPosition);
		position = newPosition;
		return this;
	}

	@Override
	public long size() throws IOException {
		assertOpen();
		return fileSize.get();
	}

	@Override
	public FileChannel truncate(long size) throws IOException {
		assertOpen();
		assertWritable();
		assertNonNegative(size);
		Lock lock = readWriteLock.writeLock();
		lock.lock();
		try {
			// Only shrinking does anything; a size at or above the current one just clamps the
			// position below. The chunk holding the new end keeps size % chunkSize bytes, e.g.
			// truncate(40000) with chunkSize 32768 limits chunk 1 to 7232; at an exact multiple no
			// chunk is cut.
			if (size < fileSize.get()) {
				int lastChunkLength = (int) (size % chunkSize);
				if (lastChunkLength > 0) {
					Chunk lastChunk = chunkCache.getChunk(size / chunkSize);
					lastChunk.data().limit(lastChunkLength);
					lastChunk.markDirty();
				}
				fileSize.set(size);
				markWritten();
				flush(); // saves the shortened chunk and cuts the ciphertext behind it before the chunk can be loaded again
			}
		} finally {
			lock.unlock();
		}
		synchronized (this) {
			// Clamped under the monitor that guards the position, e.g. position 100 becomes 60
			// after truncate(60).
			position = Math.min(position, size);
		}
		return this;
	}

	@Override
	public void force(boolean metaData) throws IOException {
		assertOpen();
		Lock lock = readWriteLock.writeLock();
		lock.lock();
		try {
			// Chunks and header go to the ciphertext channel first, so its force persists them
			// too.
			flush();
			ciphertextFileChannel.force(metaData);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Writes cached chunks and the header if needed, cuts the ciphertext to the cleartext size and stores the
	 * last-modified time. Call with the write lock held.
	 */
	private void flush() throws IOException {
		// Only a writable channel writes chunks, header and length; the time update below runs
		// either way.
		if (options.writable()) {
			chunkCache.flush();
			if (mustWriteHeader) {
				ByteBuffer header = cryptor.fileHeaderCryptor().encryptHeader(fileHeader);
				// A positional write may take fewer bytes than remain, so it repeats, each time at
				// the offset given by the header buffer's advancing position.
				while (header.hasRemaining()) {
					ciphertextFileChannel.write(header, header.position());
				}
				mustWriteHeader = false;
			}
			// Any exception recorded during writes is thrown here, before the ciphertext is cut.
			exceptionsDuringWrite.throwIfPresent();
			// Expected length is header size plus the ciphertext size of the cleartext size; a
			// longer ciphertext file is cut to it, for instance after truncate dropped whole
			// chunks, a shorter one is left alone.
			long ciphertextSize = cryptor.fileHeaderCryptor().headerSize() + cryptor.fileContentCryptor().ciphertextSize(fileSize.get());
			if (ciphertextFileChannel.size() > ciphertextSize) {
				ciphertextFileChannel.truncate(ciphertextSize);
			}
		}
		if (written) {
			// The two nulls leave access and creation times unchanged; only the modification time
			// is set.
			attrViewProvider.get().setTimes(FileTime.from(lastModified.get()), null, null);
		}
	}

	private void markWritten() {
		written = true;
		// Records when the change happened; flush later writes this time to the file.
		lastModified.set(Instant.now());
	}

	@Override
	public long transferTo(long position, long count, WritableByteChannel target) throws IOException {
		assertOpen();
		assertReadable();
		assertNonNegative(position);
		assertNonNegative(count);
		count = Math.min(count, Math.max(0, size() - position)); // what the file holds now, even when the target writes to it
		// At most one chunk is buffered; with count 0 the capacity is 0 and the loop is skipped.
		ByteBuffer buf = ByteBuffer.allocate((int) Math.min(count, chunkSize));
		long transferred = 0;
		while (transferred < count) {
			buf.clear().limit((int) Math.min(buf.capacity(), count - transferred));
			int read = read(buf, position + transferred);
			// Stops early if the file became shorter meanwhile.
			if (read <= 0) {
				break;
			}
			buf.flip();
			// The target may accept fewer bytes per call, so writing repeats until the buffer is
			// drained.
			while (buf.hasRemaining()) {
				target.write(buf);
			}
			transferred += read;
		}
		return transferred;
	}

	@Override
	public long transferFrom(ReadableByteChannel src, long position, long count) throws IOException {
		assertOpen();
		assertWritable();
		assertNonNegative(position);
		assertNonNegative(count);
		// A position past the end transfers nothing, while a position equal to the size appends.
		if (position > size()) {
			return 0;
		}
		ByteBuffer buf = ByteBuffer.allocate((int) Math.min(count, chunkSize));
		long transferred = 0;
		while (transferred < count) {
			buf.clear().limit((int) Math.min(buf.capacity(), count - transferred));
			int read = src.read(buf);
			if (read <= 0) {
				break;
			}
			buf.flip();
			// write consumes the whole buffer, so transferred grows by exactly what src delivered.
			transferred += write(buf, position + transferred);
		}
		return transferred;
	}

	@Override
	public MappedByteBuffer map(MapMode mode, long position, long size) {
		throw new UnsupportedOperationException("Encrypted files cannot be mapped into memory");
	}

	@Override
	public FileLock lock(long position, long size, boolean shared) throws IOException {
		assertOpen();
		// The given range is passed unchanged to the ciphertext channel's lock.
		return ciphertextFileChannel.lock(position, size, shared);
	}

	@Override
	public FileLock tryLock(long position, long size, boolean shared) throws IOException {
		assertOpen();
		return ciphertextFileChannel.tryLock(position, size, shared);
	}

	@Override
	protected void implCloseChannel() throws IOException {
		Lock lock = readWriteLock.writeLock(); // the ciphertext channel is closed while no other channel may use it
		lock.lock();
		try {
			// Only writable channels flush; the close listener is told even if flush throws, and
			// the write lock is released last.
			if (options.writable()) {
				flush();
			}
		} finally {
			try {
				closeListener.closed(this);
			} finally {
				lock.unlock();
			}
		}
	}

	private void assertOpen() throws ClosedChannelException {
		if (!isOpen()) {
			throw new ClosedChannelException();
		}
	}

	private void assertReadable() {
		if (!options.readable()) {
			throw new NonReadableChannelException();
		}
	}

	private void assertWritable() {
		if (!options.writable()) {
			throw new NonWritableChannelException();
		}
	}

	private static void assertNonNegative(long value) {
		if (value < 0) {
			throw new IllegalArgumentException("Negative value: " + value);
		}
	}

}
