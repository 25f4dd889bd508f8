// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

public class AuthenticationFailedException extends CryptoException {

	public AuthenticationFailedException(String message) {
		super(message);
	}

	public AuthenticationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
