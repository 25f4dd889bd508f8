package org.ixrato.cryptofs.fh;

import java.nio.ByteBuffer;

/**
 * A cleartext chunk: its data lies between position 0 and the limit; the capacity is the cleartext chunk size.
 */
public class Chunk {

	private final ByteBuffer data;
	private volatile boolean dirty;

	public Chunk(ByteBuffer data, boolean dirty) {
		this.data = data;
		this.dirty = dirty;
	}

	public ByteBuffer data() {
		return data;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void markDirty() {
		dirty = true;
	}

	void markClean() {
		dirty = false;
	}

}
