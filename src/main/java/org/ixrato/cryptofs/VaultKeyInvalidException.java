/*
 * Thrown when the vault config signature fails verification with the provided key. It always
 * carries the same fixed message.
 */
package org.ixrato.cryptofs;

public class VaultKeyInvalidException extends VaultConfigLoadException {

	public VaultKeyInvalidException() {
		super("Failed to verify vault config signature using the provided key.");
	}

}
