/*
 * Keeps the ciphertext channels currently open on a file, split by whether they may write. Each
 * positional read or write goes through whichever registered channel of the needed kind the set
 * yields. Channels must be registered before use and unregistered when closed; with none of the
 * needed kind, read and write throw IOException.
 */
package org.ixrato.cryptofs.fh;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/**
 * Positional reads and writes of ciphertext through any of the ciphertext channels open on a file.
 */
@OpenFileScoped
class ChunkIO {

	private final Set<FileChannel> readableChannels = ConcurrentHashMap.newKeySet();
	private final Set<FileChannel> writableChannels = ConcurrentHashMap.newKeySet();

	@Inject
	ChunkIO() {
	}

	/**
	 * A writable channel goes into both sets, so it also serves reads.
	 */
	void registerChannel(FileChannel channel, boolean writable) {
		readableChannels.add(channel);
		if (writable) {
			writableChannels.add(channel);
		}
	}

	void unregisterChannel(FileChannel channel) {
		readableChannels.remove(channel);
		writableChannels.remove(channel);
	}

	int read(ByteBuffer dst, long position) throws IOException {
		return anyOf(readableChannels, "readable").read(dst, position);
	}

	int write(ByteBuffer src, long position) throws IOException {
		return anyOf(writableChannels, "writable").write(src, position);
	}

	private FileChannel anyOf(Set<FileChannel> channels, String kind) throws IOException {
		return channels.stream().findAny().orElseThrow(() -> new IOException("No " + kind + " ciphertext channel open"));
	}

}
