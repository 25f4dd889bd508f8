/*
 * Copies one node between two crypto paths using only the public Files and FileChannel API on both
 * ends, so each side's own provider handles its bytes. copy reads the source attributes first,
 * then settles the same-node and existing-target cases. It then creates a link, an empty directory
 * or a full copy of the contents, and sets timestamps last when COPY_ATTRIBUTES is given.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import javax.inject.Singleton;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.CopyOption;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.List;

/**
 * Copies a file, an empty directory or a symlink within one vault or between two, as cleartext.
 */
@Singleton
class CopyOperation {

	private static final int BUFFER_SIZE = 64 * 1024;

	@Inject
	public CopyOperation() {
	}

	public void copy(CryptoPath source, CryptoPath target, CopyOption... options) throws IOException {
		List<CopyOption> optionList = Arrays.asList(options);
		// NOFOLLOW_LINKS is the only option passed on to readAttributes, because the other copy
		// options are not link options.
		LinkOption[] linkOptions = optionList.contains(LinkOption.NOFOLLOW_LINKS) ? new LinkOption[]{LinkOption.NOFOLLOW_LINKS} : new LinkOption[0];
		// Read before the equality check, so a missing source throws NoSuchFileException even when
		// source equals target.
		BasicFileAttributes sourceAttrs = Files.readAttributes(source, BasicFileAttributes.class, linkOptions);
		if (source.equals(target)) {
			return;
		}
		if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
			// For a symlink source the link itself is compared: same file name in the same parent
			// folder, since isSameFile would follow both links. For any other source, a target
			// that is a link never counts as the same node.
			boolean sameNode = sourceAttrs.isSymbolicLink() //
					? source.getFileName().equals(target.getFileName()) && Files.isSameFile(source.getParent(), target.getParent()) //
					: !Files.isSymbolicLink(target) && Files.isSameFile(source, target);
			if (sameNode) {
				return; // the source itself, reached through a linked folder
			}
			if (!optionList.contains(StandardCopyOption.REPLACE_EXISTING)) {
				throw new FileAlreadyExistsException(target.toString());
			}
			Files.delete(target);
		}
		if (sourceAttrs.isSymbolicLink()) {
			Files.createSymbolicLink(target, Files.readSymbolicLink(source));
		} else if (sourceAttrs.isDirectory()) {
			Files.createDirectory(target);
		} else {
			copyContents(source, target);
		}
		// NOFOLLOW_LINKS makes a copied link get its own times rather than its target's.
		if (optionList.contains(StandardCopyOption.COPY_ATTRIBUTES)) {
			BasicFileAttributeView targetView = Files.getFileAttributeView(target, BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
			targetView.setTimes(sourceAttrs.lastModifiedTime(), sourceAttrs.lastAccessTime(), sourceAttrs.creationTime());
		}
	}

	private void copyContents(CryptoPath source, CryptoPath target) throws IOException {
		try (FileChannel in = FileChannel.open(source, StandardOpenOption.READ); //
			 FileChannel out = FileChannel.open(target, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
			ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE);
			// Reads until end of stream, at most 64 KiB at a time, e.g. 64, 64 and 22 KiB for a
			// 150 KiB file. The inner loop repeats write because one call may take fewer bytes
			// than remain in the buffer.
			while (in.read(buf) != -1) {
				buf.flip();
				while (buf.hasRemaining()) {
					out.write(buf);
				}
				buf.clear();
			}
		}
	}

}
