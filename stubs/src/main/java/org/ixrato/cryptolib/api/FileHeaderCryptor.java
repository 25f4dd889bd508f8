// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
 * Header = nonce || AES-GCM(encryption key, nonce, content key).
 */
public final class FileHeaderCryptor {

	static final int NONCE_LEN = 12;
	static final int TAG_LEN = 16;
	private static final int HEADER_SIZE = NONCE_LEN + Masterkey.KEY_LEN + TAG_LEN;

	private final Masterkey masterkey;
	private final SecureRandom csprng;

	FileHeaderCryptor(Masterkey masterkey, SecureRandom csprng) {
		this.masterkey = masterkey;
		this.csprng = csprng;
	}

	public int headerSize() {
		return HEADER_SIZE;
	}

	public FileHeader create() {
		byte[] nonce = new byte[NONCE_LEN];
		byte[] contentKey = new byte[Masterkey.KEY_LEN];
		csprng.nextBytes(nonce);
		csprng.nextBytes(contentKey);
		return new FileHeader(nonce, contentKey);
	}

	/**
	 * @return a new buffer at position 0 with {@link #headerSize()} bytes remaining
	 */
	public ByteBuffer encryptHeader(FileHeader header) {
		try {
			ByteBuffer result = ByteBuffer.allocate(HEADER_SIZE);
			result.put(header.nonce);
			result.put(cipher(Cipher.ENCRYPT_MODE, header.nonce).doFinal(header.contentKey));
			return result.flip();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Header encryption failed", e);
		}
	}

	/**
	 * Reads the bytes between position and limit (without moving the buffer's position).
	 */
	public FileHeader decryptHeader(ByteBuffer ciphertextHeader) throws AuthenticationFailedException {
		ByteBuffer in = ciphertextHeader.duplicate();
		if (in.remaining() != HEADER_SIZE) {
			throw new AuthenticationFailedException("Invalid header size " + in.remaining());
		}
		byte[] nonce = new byte[NONCE_LEN];
		byte[] encryptedKey = new byte[HEADER_SIZE - NONCE_LEN];
		in.get(nonce).get(encryptedKey);
		try {
			return new FileHeader(nonce, cipher(Cipher.DECRYPT_MODE, nonce).doFinal(encryptedKey));
		} catch (AEADBadTagException e) {
			throw new AuthenticationFailedException("Header authentication failed", e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Header decryption failed", e);
		}
	}

	private Cipher cipher(int mode, byte[] nonce) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, masterkey.getEncKey(), new GCMParameterSpec(TAG_LEN * Byte.SIZE, nonce));
		return cipher;
	}
}
