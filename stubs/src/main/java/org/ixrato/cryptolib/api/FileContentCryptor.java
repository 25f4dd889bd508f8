// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import static org.ixrato.cryptolib.api.FileHeaderCryptor.NONCE_LEN;
import static org.ixrato.cryptolib.api.FileHeaderCryptor.TAG_LEN;

/**
 * Chunk = nonce || AES-GCM(content key, nonce, cleartext, AAD = chunk number || header nonce).
 * Sizes here never include the file header.
 */
public final class FileContentCryptor {

	private static final int CLEARTEXT_CHUNK_SIZE = 32 * 1024;
	private static final int OVERHEAD = NONCE_LEN + TAG_LEN;
	private static final int CIPHERTEXT_CHUNK_SIZE = CLEARTEXT_CHUNK_SIZE + OVERHEAD;

	private final SecureRandom csprng;

	FileContentCryptor(SecureRandom csprng) {
		this.csprng = csprng;
	}

	public int cleartextChunkSize() {
		return CLEARTEXT_CHUNK_SIZE;
	}

	public int ciphertextChunkSize() {
		return CIPHERTEXT_CHUNK_SIZE;
	}

	/**
	 * Encrypts the bytes between position and limit (the caller's buffer is not moved).
	 * @return a new buffer at position 0
	 */
	public ByteBuffer encryptChunk(ByteBuffer cleartextChunk, long chunkNumber, FileHeader header) {
		ByteBuffer in = cleartextChunk.duplicate();
		if (in.remaining() > CLEARTEXT_CHUNK_SIZE) {
			throw new IllegalArgumentException("Chunk too big: " + in.remaining());
		}
		byte[] nonce = new byte[NONCE_LEN];
		csprng.nextBytes(nonce);
		ByteBuffer out = ByteBuffer.allocate(in.remaining() + OVERHEAD);
		out.put(nonce);
		try {
			cipher(Cipher.ENCRYPT_MODE, nonce, chunkNumber, header).doFinal(in, out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Chunk encryption failed", e);
		}
		return out.flip();
	}

	/**
	 * Decrypts the bytes between position and limit (the caller's buffer is not moved).
	 * @return a new buffer at position 0
	 */
	public ByteBuffer decryptChunk(ByteBuffer ciphertextChunk, long chunkNumber, FileHeader header) throws AuthenticationFailedException {
		ByteBuffer in = ciphertextChunk.duplicate();
		if (in.remaining() < OVERHEAD || in.remaining() > CIPHERTEXT_CHUNK_SIZE) {
			throw new AuthenticationFailedException("Invalid chunk size " + in.remaining());
		}
		byte[] nonce = new byte[NONCE_LEN];
		in.get(nonce);
		ByteBuffer out = ByteBuffer.allocate(in.remaining() - TAG_LEN);
		try {
			cipher(Cipher.DECRYPT_MODE, nonce, chunkNumber, header).doFinal(in, out);
		} catch (AEADBadTagException e) {
			throw new AuthenticationFailedException("Chunk " + chunkNumber + " failed authentication", e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Chunk decryption failed", e);
		}
		return out.flip();
	}

	public long cleartextSize(long ciphertextSize) {
		long rest = ciphertextSize % CIPHERTEXT_CHUNK_SIZE;
		if (ciphertextSize < 0 || (rest > 0 && rest <= OVERHEAD)) {
			throw new IllegalArgumentException("Impossible ciphertext size " + ciphertextSize);
		}
		return ciphertextSize / CIPHERTEXT_CHUNK_SIZE * CLEARTEXT_CHUNK_SIZE + (rest > 0 ? rest - OVERHEAD : 0);
	}

	public long ciphertextSize(long cleartextSize) {
		if (cleartextSize < 0) {
			throw new IllegalArgumentException("Negative size " + cleartextSize);
		}
		long rest = cleartextSize % CLEARTEXT_CHUNK_SIZE;
		return cleartextSize / CLEARTEXT_CHUNK_SIZE * CIPHERTEXT_CHUNK_SIZE + (rest > 0 ? rest + OVERHEAD : 0);
	}

	private static Cipher cipher(int mode, byte[] nonce, long chunkNumber, FileHeader header) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(header.contentKey, "AES"), new GCMParameterSpec(TAG_LEN * Byte.SIZE, nonce));
		cipher.updateAAD(ByteBuffer.allocate(Long.BYTES + NONCE_LEN).putLong(chunkNumber).put(header.nonce).array());
		return cipher;
	}
}
