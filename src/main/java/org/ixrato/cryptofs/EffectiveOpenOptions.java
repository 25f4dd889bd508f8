package org.ixrato.cryptofs;

import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.Set;

/**
 * The open options a cleartext channel is opened with, as they take effect (following the JDK's rules for
 * {@link java.nio.channels.FileChannel#open(java.nio.file.Path, Set, java.nio.file.attribute.FileAttribute[])}).
 */
public class EffectiveOpenOptions {

	private final boolean readable;
	private final boolean writable;
	private final boolean append;
	private final boolean create;
	private final boolean createNew;
	private final boolean truncateExisting;
	private final boolean deleteOnClose;
	private final boolean noFollowLinks;

	private EffectiveOpenOptions(Set<? extends OpenOption> options) {
		this.append = options.contains(StandardOpenOption.APPEND);
		this.writable = append || options.contains(StandardOpenOption.WRITE);
		this.readable = options.contains(StandardOpenOption.READ) || !writable;
		this.createNew = writable && options.contains(StandardOpenOption.CREATE_NEW);
		this.create = writable && !createNew && options.contains(StandardOpenOption.CREATE); // CREATE_NEW wins over CREATE
		this.truncateExisting = writable && options.contains(StandardOpenOption.TRUNCATE_EXISTING);
		this.deleteOnClose = options.contains(StandardOpenOption.DELETE_ON_CLOSE);
		this.noFollowLinks = options.contains(LinkOption.NOFOLLOW_LINKS);
	}

	/**
	 * @param options the options given by the caller
	 * @param readonlyFlag the file system's read-only flag
	 * @return the effective options
	 * @throws IllegalArgumentException for READ + APPEND or APPEND + TRUNCATE_EXISTING
	 * @throws UnsupportedOperationException for an option that is neither a {@link StandardOpenOption} nor a {@link LinkOption}
	 * @throws java.nio.file.ReadOnlyFileSystemException if writing or deleting on close is asked for on a read-only file system
	 * @throws IOException never for now; declared like the other ways of opening a channel
	 */
	public static EffectiveOpenOptions from(Set<? extends OpenOption> options, ReadonlyFlag readonlyFlag) throws IOException {
		for (OpenOption option : options) {
			if (!(option instanceof StandardOpenOption) && !(option instanceof LinkOption)) {
				throw new UnsupportedOperationException(option + " not supported");
			}
		}
		if (options.contains(StandardOpenOption.APPEND) && options.contains(StandardOpenOption.READ)) {
			throw new IllegalArgumentException("READ + APPEND not allowed");
		}
		if (options.contains(StandardOpenOption.APPEND) && options.contains(StandardOpenOption.TRUNCATE_EXISTING)) {
			throw new IllegalArgumentException("APPEND + TRUNCATE_EXISTING not allowed");
		}
		EffectiveOpenOptions result = new EffectiveOpenOptions(options);
		if (result.writable || result.deleteOnClose) {
			readonlyFlag.assertWritable();
		}
		return result;
	}

	public boolean readable() {
		return readable;
	}

	public boolean writable() {
		return writable;
	}

	public boolean append() {
		return append;
	}

	/**
	 * @return whether a missing file is to be created; false when {@link #createNew()} is set
	 */
	public boolean create() {
		return create;
	}

	public boolean createNew() {
		return createNew;
	}

	public boolean truncateExisting() {
		return truncateExisting;
	}

	public boolean deleteOnClose() {
		return deleteOnClose;
	}

	public boolean noFollowLinks() {
		return noFollowLinks;
	}

	/**
	 * @return the options for the ciphertext channel: always READ (the header and partly written chunks are read back),
	 * WRITE when writable, CREATE or CREATE_NEW as given; never APPEND, TRUNCATE_EXISTING or DELETE_ON_CLOSE, which the
	 * cleartext channel carries out itself.
	 */
	public Set<OpenOption> createOpenOptionsForEncryptedFile() {
		Set<OpenOption> result = new HashSet<>();
		result.add(StandardOpenOption.READ);
		if (writable) {
			result.add(StandardOpenOption.WRITE);
		}
		if (create) {
			result.add(StandardOpenOption.CREATE);
		}
		if (createNew) {
			result.add(StandardOpenOption.CREATE_NEW);
		}
		return result;
	}
}
