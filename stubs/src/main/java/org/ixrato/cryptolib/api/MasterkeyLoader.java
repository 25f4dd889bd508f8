// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

import java.net.URI;

@FunctionalInterface
public interface MasterkeyLoader {

	Masterkey loadKey(URI keyId) throws MasterkeyLoadingFailedException;
}
