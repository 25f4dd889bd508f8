package org.ixrato.cryptofs.fh;

import java.nio.file.Path;

/**
 * Used to notify a component that a file has been closed.
 */
@FunctionalInterface
public interface FileCloseListener {
	
	/**
	 * Notifies that a file has been closed, whereupon the listener may indicate,
	 * that it does not accept more notifications. If so, no further invocations are expected.
	 * 
	 * @param path The path of the closed file
	 * @param openCryptoFile The closed file
	 * @return true, if this listener does not accept any further notifications.
	 */
	boolean close(Path path, OpenCryptoFile openCryptoFile);

}
