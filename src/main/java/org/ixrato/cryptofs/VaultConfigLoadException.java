/*
 * Signals that a vault config could not be loaded. It carries only a message and is a kind of
 * FileSystemInitializationFailedException.
 */
package org.ixrato.cryptofs;

public class VaultConfigLoadException extends FileSystemInitializationFailedException {

	public VaultConfigLoadException(String message) {
		super(message);
	}

}
