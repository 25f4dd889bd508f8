package org.ixrato.cryptofs;

import java.nio.file.FileSystem;
import java.nio.file.Path;

/**
 * A {@link FileSystem} whose contents are stored encrypted inside an ordinary folder, the vault.
 */
public abstract class CryptoFileSystem extends FileSystem {

	/**
	 * @return The path to the folder that holds the encrypted contents of this file system
	 */
	public abstract Path getPathToVault();

	/**
	 * @return Counters of the bytes and chunks handled by this file system since they were last polled
	 */
	public abstract CryptoFileSystemStats getStats();

}
