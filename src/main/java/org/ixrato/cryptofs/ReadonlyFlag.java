package org.ixrato.cryptofs;

import javax.inject.Inject;
import java.nio.file.ReadOnlyFileSystemException;

/**
 * Whether the file system was opened read-only.
 */
@CryptoFileSystemScoped
public class ReadonlyFlag {

	private final boolean readonly;

	@Inject
	public ReadonlyFlag(CryptoFileSystemProperties properties) {
		this.readonly = properties.readonly();
	}

	public boolean isSet() {
		return readonly;
	}

	/**
	 * @throws ReadOnlyFileSystemException if the file system is read-only
	 */
	public void assertWritable() throws ReadOnlyFileSystemException {
		if (readonly) {
			throw new ReadOnlyFileSystemException();
		}
	}
}
