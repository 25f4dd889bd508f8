// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.Destroyable;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 64 raw bytes: the first 32 are the AES encryption key, the last 32 the HMAC-SHA256 key.
 */
public class Masterkey implements AutoCloseable, Destroyable {

	static final int KEY_LEN = 32;

	private final byte[] raw;
	private boolean destroyed;

	public Masterkey(byte[] raw64) {
		if (raw64.length != 2 * KEY_LEN) {
			throw new IllegalArgumentException("A masterkey has " + 2 * KEY_LEN + " bytes");
		}
		this.raw = raw64.clone();
	}

	public static Masterkey generate(SecureRandom csprng) {
		byte[] bytes = new byte[2 * KEY_LEN];
		csprng.nextBytes(bytes);
		try {
			return new Masterkey(bytes);
		} finally {
			Arrays.fill(bytes, (byte) 0);
		}
	}

	public byte[] getEncoded() {
		assertNotDestroyed();
		return raw.clone();
	}

	public Masterkey copy() {
		assertNotDestroyed();
		return new Masterkey(raw);
	}

	public SecretKey getEncKey() {
		assertNotDestroyed();
		return new SecretKeySpec(raw, 0, KEY_LEN, "AES");
	}

	public SecretKey getMacKey() {
		assertNotDestroyed();
		return new SecretKeySpec(raw, KEY_LEN, KEY_LEN, "HmacSHA256");
	}

	@Override
	public synchronized void destroy() {
		Arrays.fill(raw, (byte) 0);
		destroyed = true;
	}

	@Override
	public synchronized boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public void close() {
		destroy();
	}

	private void assertNotDestroyed() {
		if (isDestroyed()) {
			throw new IllegalStateException("Masterkey destroyed");
		}
	}
}
