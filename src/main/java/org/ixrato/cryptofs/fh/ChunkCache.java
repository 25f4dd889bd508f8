package org.ixrato.cryptofs.fh;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.ixrato.cryptofs.CryptoFileSystemStats;

/**
 * The few most recently used cleartext chunks of an open file, shared by all its channels.
 * Dirty chunks are saved when they are evicted or flushed.
 */
@OpenFileScoped
public class ChunkCache {

	private static final int MAX_CACHED_CHUNKS = 5;

	private final ChunkLoader chunkLoader;
	private final ChunkSaver chunkSaver;
	private final CryptoFileSystemStats stats;
	private final Map<Long, Chunk> chunks;

	@Inject
	ChunkCache(ChunkLoader chunkLoader, ChunkSaver chunkSaver, CryptoFileSystemStats stats) {
		this.chunkLoader = chunkLoader;
		this.chunkSaver = chunkSaver;
		this.stats = stats;
		this.chunks = new LinkedHashMap<>(MAX_CACHED_CHUNKS + 1, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Long, Chunk> eldest) {
				if (size() > MAX_CACHED_CHUNKS) {
					chunkSaver.save(eldest.getKey(), eldest.getValue());
					return true;
				}
				return false;
			}
		};
	}

	public synchronized Chunk getChunk(long chunkIndex) throws IOException {
		stats.addChunkCacheAccess();
		Chunk chunk = chunks.get(chunkIndex);
		if (chunk == null) {
			stats.addChunkCacheMiss();
			chunk = new Chunk(chunkLoader.load(chunkIndex), false);
			chunks.put(chunkIndex, chunk);
		}
		return chunk;
	}

	/**
	 * Puts a new dirty chunk in place of the one with the given index.
	 */
	public synchronized void putChunk(long chunkIndex, ByteBuffer data) {
		chunks.put(chunkIndex, new Chunk(data, true));
	}

	public synchronized void flush() throws IOException {
		chunks.forEach(chunkSaver::save);
	}

	public synchronized void invalidateAll() {
		chunks.clear();
	}

}
