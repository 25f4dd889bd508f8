/*
 * Checked IOException subtype that always carries both a message and a cause.
 */
package org.ixrato.cryptofs.migration.v7;

import java.io.IOException;

public class InvalidOldFilenameException extends IOException {

	public InvalidOldFilenameException(String message, Throwable cause) {
		super(message, cause);
	}

}
