package org.ixrato.cryptofs.fh;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.inject.Inject;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptolib.api.AuthenticationFailedException;
import org.ixrato.cryptolib.api.Cryptor;

/**
 * Reads and decrypts single chunks of the ciphertext file.
 */
@OpenFileScoped
class ChunkLoader {

	private final Cryptor cryptor;
	private final ChunkIO ciphertext;
	private final FileHeaderHolder headerHolder;
	private final CryptoFileSystemStats stats;

	@Inject
	ChunkLoader(Cryptor cryptor, ChunkIO ciphertext, FileHeaderHolder headerHolder, CryptoFileSystemStats stats) {
		this.cryptor = cryptor;
		this.ciphertext = ciphertext;
		this.headerHolder = headerHolder;
		this.stats = stats;
	}

	/**
	 * @return the cleartext of the chunk (position 0, limit its length, capacity the cleartext chunk size),
	 * empty when the chunk lies beyond the end of the ciphertext file
	 */
	ByteBuffer load(Long chunkIndex) throws IOException, AuthenticationFailedException {
		int ciphertextChunkSize = cryptor.fileContentCryptor().ciphertextChunkSize();
		long position = cryptor.fileHeaderCryptor().headerSize() + chunkIndex * ciphertextChunkSize;
		ByteBuffer ciphertextChunk = ByteBuffer.allocate(ciphertextChunkSize);
		while (ciphertextChunk.hasRemaining()) {
			if (ciphertext.read(ciphertextChunk, position + ciphertextChunk.position()) < 0) {
				break;
			}
		}
		ciphertextChunk.flip();
		ByteBuffer cleartextChunk = ByteBuffer.allocate(cryptor.fileContentCryptor().cleartextChunkSize());
		if (ciphertextChunk.hasRemaining()) {
			cleartextChunk.put(cryptor.fileContentCryptor().decryptChunk(ciphertextChunk, chunkIndex, headerHolder.get()));
		}
		cleartextChunk.flip();
		stats.addBytesDecrypted(cleartextChunk.remaining());
		return cleartextChunk;
	}

}
