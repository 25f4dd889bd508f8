package org.ixrato.cryptofs.fh;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Collects failures of writes that happen in the background (e.g. when a chunk is saved on eviction),
 * so that the next flush of a channel can report them.
 */
@OpenFileScoped
public class ExceptionsDuringWrite {

	private final List<IOException> exceptions = new ArrayList<>();

	@Inject
	ExceptionsDuringWrite() {
	}

	public synchronized void add(IOException e) {
		exceptions.add(e);
	}

	public synchronized void throwIfPresent() throws IOException {
		if (!exceptions.isEmpty()) {
			IOException e = new IOException("Failed to write file contents");
			exceptions.forEach(e::addSuppressed);
			throw e;
		}
	}

}
