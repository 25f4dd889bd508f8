// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

/**
 * A file's header: a nonce and the random key its content is encrypted with.
 */
public final class FileHeader {

	final byte[] nonce;
	final byte[] contentKey;

	FileHeader(byte[] nonce, byte[] contentKey) {
		this.nonce = nonce;
		this.contentKey = contentKey;
	}
}
