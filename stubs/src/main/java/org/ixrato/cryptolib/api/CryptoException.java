// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

public class CryptoException extends RuntimeException {

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
