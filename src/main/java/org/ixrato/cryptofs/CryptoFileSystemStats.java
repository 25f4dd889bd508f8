/*
 * Collects per-file-system counters that callers bump during reads, writes, encryption, decryption
 * and chunk-cache lookups. LongAdder lets many threads add cheaply, and each poll reads and resets
 * one counter independently of the others.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import java.util.concurrent.atomic.LongAdder;

/**
 * Counters of a file system's work. Each {@code pollX()} returns the count since the last poll of that counter and resets it.
 */
@CryptoFileSystemScoped
public class CryptoFileSystemStats {

	private final LongAdder bytesRead = new LongAdder();
	private final LongAdder bytesWritten = new LongAdder();
	private final LongAdder bytesEncrypted = new LongAdder();
	private final LongAdder bytesDecrypted = new LongAdder();
	private final LongAdder chunkCacheAccesses = new LongAdder();
	private final LongAdder chunkCacheMisses = new LongAdder();
	private final LongAdder chunkCacheHits = new LongAdder(); // accesses minus misses

	@Inject
	public CryptoFileSystemStats() {
	}

	public void addBytesRead(long numBytes) {
		bytesRead.add(numBytes);
	}

	public void addBytesWritten(long numBytes) {
		bytesWritten.add(numBytes);
	}

	public void addBytesEncrypted(long numBytes) {
		bytesEncrypted.add(numBytes);
	}

	public void addBytesDecrypted(long numBytes) {
		bytesDecrypted.add(numBytes);
	}

	/**
	 * Each access first counts as a hit, and a later miss takes it back: for example, 10 accesses
	 * and 3 misses leave 7 hits.
	 */
	public void addChunkCacheAccess() {
		chunkCacheAccesses.increment();
		chunkCacheHits.increment();
	}

	public void addChunkCacheMiss() {
		chunkCacheMisses.increment();
		chunkCacheHits.decrement();
	}

	public long pollBytesRead() {
		return bytesRead.sumThenReset();
	}

	public long pollBytesWritten() {
		return bytesWritten.sumThenReset();
	}

	public long pollBytesEncrypted() {
		return bytesEncrypted.sumThenReset();
	}

	public long pollBytesDecrypted() {
		return bytesDecrypted.sumThenReset();
	}

	public long pollChunkCacheAccesses() {
		return chunkCacheAccesses.sumThenReset();
	}

	public long pollChunkCacheHits() {
		return chunkCacheHits.sumThenReset();
	}

	public long pollChunkCacheMisses() {
		return chunkCacheMisses.sumThenReset();
	}
}
