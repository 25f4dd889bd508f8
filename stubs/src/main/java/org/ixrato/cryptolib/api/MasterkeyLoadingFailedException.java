// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

public class MasterkeyLoadingFailedException extends CryptoException {

	public MasterkeyLoadingFailedException(String message) {
		super(message);
	}

	public MasterkeyLoadingFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
