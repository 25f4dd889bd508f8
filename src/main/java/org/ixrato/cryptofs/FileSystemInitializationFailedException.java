package org.ixrato.cryptofs;

import java.nio.file.FileSystemException;

/**
 * A vault could not be opened as a file system.
 */
public class FileSystemInitializationFailedException extends FileSystemException {

	public FileSystemInitializationFailedException(String message) {
		super(null, null, message);
	}

}
