/*
 * Moves a cleartext path from one vault to another or within one. When both paths share a file
 * system, the whole move goes to that file system's own move. Otherwise it checks the options, the
 * source's read-only state and whether a source directory is empty, then copies with attributes
 * and without following links, and deletes the source only after the copy returns.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import javax.inject.Singleton;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.ReadOnlyFileSystemException;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Moves within one vault by renaming its ciphertext nodes; between two vaults by a copy and a delete.
 */
@Singleton
class MoveOperation {

	private final CopyOperation copyOperation;

	@Inject
	public MoveOperation(CopyOperation copyOperation) {
		this.copyOperation = copyOperation;
	}

	public void move(CryptoPath source, CryptoPath target, CopyOption... options) throws IOException {
		// Compares instances, so two file systems opened on the same vault still count as two.
		if (source.getFileSystem() == target.getFileSystem()) {
			source.getFileSystem().move(source, target, options);
			return;
		}
		// Copy-then-delete takes two steps, so atomicity cannot be offered.
		if (Arrays.asList(options).contains(StandardCopyOption.ATOMIC_MOVE)) {
			throw new AtomicMoveNotSupportedException(source.toString(), target.toString(), "Moving between two vaults can not be atomic.");
		}
		// The source is deleted at the end, so a read-only source is refused before anything is
		// written to the target.
		if (source.getFileSystem().isReadOnly()) {
			throw new ReadOnlyFileSystemException();
		}
		// Refused before copying, so a failed move leaves the target untouched.
		if (Files.isDirectory(source, LinkOption.NOFOLLOW_LINKS)) {
			try (DirectoryStream<Path> entries = Files.newDirectoryStream(source)) {
				if (entries.iterator().hasNext()) {
					throw new DirectoryNotEmptyException(source.toString());
				}
			}
		}
		// The caller's options pass through, for example REPLACE_EXISTING, so a link moves as a
		// link and the attributes come along.
		CopyOption[] copyOptions = Stream.concat(Arrays.stream(options), Stream.of(LinkOption.NOFOLLOW_LINKS, StandardCopyOption.COPY_ATTRIBUTES)).toArray(CopyOption[]::new);
		copyOperation.copy(source, target, copyOptions);
		Files.delete(source);
	}

}
