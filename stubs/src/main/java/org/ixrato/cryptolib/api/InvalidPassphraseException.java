// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

public class InvalidPassphraseException extends MasterkeyLoadingFailedException {

	public InvalidPassphraseException(String message, Throwable cause) {
		super(message, cause);
	}
}
