/*
 * Signals a missing content root as a NoSuchFileException that carries only a message.
 */
package org.ixrato.cryptofs;

import java.nio.file.NoSuchFileException;

public class ContentRootMissingException extends NoSuchFileException {

	public ContentRootMissingException(String msg) {
		super(msg);
	}

}
