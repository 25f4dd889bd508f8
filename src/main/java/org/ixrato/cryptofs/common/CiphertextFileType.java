package org.ixrato.cryptofs.common;

/**
 * The kind of cleartext node a ciphertext node stands for.
 */
public enum CiphertextFileType {
	FILE, DIRECTORY, SYMLINK
}
