/*
 * Writes one cached chunk back to the ciphertext file. Clean chunks are skipped. Dirty ones are
 * encrypted with the file header, written at their slot after the header and then marked clean. An
 * IOException does not propagate: it is recorded and the chunk stays dirty.
 */
package org.ixrato.cryptofs.fh;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.inject.Inject;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptolib.api.Cryptor;

/**
 * Encrypts dirty chunks and writes them to the ciphertext file. Write failures go to {@link ExceptionsDuringWrite}.
 */
@OpenFileScoped
class ChunkSaver {

	private final Cryptor cryptor;
	private final ChunkIO ciphertext;
	private final FileHeaderHolder headerHolder;
	private final ExceptionsDuringWrite exceptionsDuringWrite;
	private final CryptoFileSystemStats stats;

	@Inject
	ChunkSaver(Cryptor cryptor, ChunkIO ciphertext, FileHeaderHolder headerHolder, ExceptionsDuringWrite exceptionsDuringWrite, CryptoFileSystemStats stats) {
		this.cryptor = cryptor;
		this.ciphertext = ciphertext;
		this.headerHolder = headerHolder;
		this.exceptionsDuringWrite = exceptionsDuringWrite;
		this.stats = stats;
	}

	void save(long chunkIndex, Chunk chunk) {
		if (!chunk.isDirty()) {
			return;
		}
		ByteBuffer cleartextChunk = chunk.data().duplicate();
		// Works on a duplicate set to position 0, so the chunk's own buffer position is left alone
		// and all data up to the limit is encrypted.
		cleartextChunk.position(0);
		// For example, with header size H and ciphertext chunk size S, chunk 3 starts at H + 3S.
		long position = cryptor.fileHeaderCryptor().headerSize() + chunkIndex * cryptor.fileContentCryptor().ciphertextChunkSize();
		ByteBuffer ciphertextChunk = cryptor.fileContentCryptor().encryptChunk(cleartextChunk, chunkIndex, headerHolder.get());
		try {
			int offset = 0;
			while (ciphertextChunk.hasRemaining()) {
				// The loop repeats until the whole ciphertext chunk is written, each pass
				// continuing at the offset reached so far.
				offset += ciphertext.write(ciphertextChunk, position + offset);
			}
			stats.addBytesEncrypted(cleartextChunk.remaining());
			chunk.markClean();
		} catch (IOException e) {
			exceptionsDuringWrite.add(e);
		}
	}

}
