package org.ixrato.cryptofs.ch;

import java.io.IOException;

/**
 * Told when a {@link CleartextFileChannel} has been closed.
 */
@FunctionalInterface
public interface ChannelCloseListener {

	void closed(CleartextFileChannel channel) throws IOException;

}
