/*
 * Vault config load failure for a version mismatch. The caller supplies the message text.
 */
package org.ixrato.cryptofs;

public class VaultVersionMismatchException extends VaultConfigLoadException {

	public VaultVersionMismatchException(String message) {
		super(message);
	}

}
