// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

import javax.security.auth.Destroyable;
import java.security.SecureRandom;

public final class Cryptor implements AutoCloseable, Destroyable {

	private final Masterkey masterkey;
	private final FileHeaderCryptor fileHeaderCryptor;
	private final FileContentCryptor fileContentCryptor;
	private final FileNameCryptor fileNameCryptor;

	private Cryptor(Masterkey masterkey, SecureRandom csprng) {
		this.masterkey = masterkey;
		this.fileHeaderCryptor = new FileHeaderCryptor(masterkey, csprng);
		this.fileContentCryptor = new FileContentCryptor(csprng);
		this.fileNameCryptor = new FileNameCryptor(masterkey);
	}

	/**
	 * @return a cryptor holding its own copy of the given key
	 */
	public static Cryptor create(Masterkey masterkey, SecureRandom csprng) {
		return new Cryptor(masterkey.copy(), csprng);
	}

	public FileHeaderCryptor fileHeaderCryptor() {
		assertNotDestroyed();
		return fileHeaderCryptor;
	}

	public FileContentCryptor fileContentCryptor() {
		assertNotDestroyed();
		return fileContentCryptor;
	}

	public FileNameCryptor fileNameCryptor() {
		assertNotDestroyed();
		return fileNameCryptor;
	}

	@Override
	public void destroy() {
		masterkey.destroy();
	}

	@Override
	public boolean isDestroyed() {
		return masterkey.isDestroyed();
	}

	@Override
	public void close() {
		destroy();
	}

	private void assertNotDestroyed() {
		if (isDestroyed()) {
			throw new IllegalStateException("Cryptor destroyed");
		}
	}
}
