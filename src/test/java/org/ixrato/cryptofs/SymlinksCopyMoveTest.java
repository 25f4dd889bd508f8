/*
 * Tests symbolic links, copy and move on a CryptoFileSystem. This includes copies to and from the
 * default file system, moves into a second vault, and moves that race with reader threads or with
 * open channels. setup opens a vault in one temporary directory. otherVault and plainDir are extra
 * temporary directories for tests that need a second vault or plain files; the second vault is
 * opened and closed within its own test. list returns cleartext names as a sorted set for
 * comparison with Set.of.
 */
package org.ixrato.cryptofs;

import com.google.common.collect.Iterators;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Symbolic links, copy and move.
 */
class SymlinksCopyMoveTest {

	@TempDir
	Path vault;
	/**
	 * A second vault is created here only by tests that need one, inside try-with-resources.
	 */
	@TempDir
	Path otherVault;
	/**
	 * A plain directory on the default file system, used to copy files out of the vault and back
	 * in.
	 */
	@TempDir
	Path plainDir;
	private CryptoFileSystem fs;

	@BeforeEach
	void setup() throws IOException {
		fs = TestVaults.createAndOpen(vault);
	}

	@AfterEach
	void teardown() throws IOException {
		fs.close();
	}

	/**
	 * A TreeSet makes the result independent of listing order; try closes the stream.
	 */
	private static Set<String> list(Path dir) throws IOException {
		Set<String> names = new TreeSet<>();
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir)) {
			entries.forEach(p -> names.add(p.getFileName().toString()));
		}
		return names;
	}

	@Test
	void symbolicLinks() throws IOException {
		Files.createDirectories(fs.getPath("/dir/sub"));
		Files.writeString(fs.getPath("/dir/file.txt"), "target content");
		// The relative target is stored as given and resolved against the link's parent, the root,
		// when the link is used.
		Path relative = Files.createSymbolicLink(fs.getPath("/rel"), fs.getPath("dir/file.txt"));
		Path absolute = Files.createSymbolicLink(fs.getPath("/abs"), fs.getPath("/dir"));

		Assertions.assertEquals(fs.getPath("dir/file.txt"), Files.readSymbolicLink(relative));
		Assertions.assertEquals(fs.getPath("/dir"), Files.readSymbolicLink(absolute));
		Assertions.assertEquals("target content", Files.readString(relative));
		// Listing through the link lists the entries of /dir.
		Assertions.assertEquals(Set.of("file.txt", "sub"), list(absolute));
		Assertions.assertTrue(Files.isDirectory(absolute));
		// Without NOFOLLOW_LINKS the link is followed to a directory; with it, the link itself is
		// examined and is not a directory.
		Assertions.assertFalse(Files.isDirectory(absolute, LinkOption.NOFOLLOW_LINKS));
		// toRealPath follows the link that appears among the parents and returns the path under
		// /dir.
		Assertions.assertEquals(fs.getPath("/dir/file.txt"), fs.getPath("/abs/file.txt").toRealPath());
		Assertions.assertEquals("target content", Files.readString(fs.getPath("/abs/file.txt")));
		// Entries of a stream opened through the link are named under the link's path, so the
		// filter passes both of them.
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(absolute, p -> p.startsWith(absolute))) {
			Assertions.assertEquals(2, Iterators.size(entries.iterator()));
		}

		Path broken = Files.createSymbolicLink(fs.getPath("/broken"), fs.getPath("/missing"));
		// exists follows links by default, so a dangling link reports false; with NOFOLLOW_LINKS
		// the link itself is found.
		Assertions.assertFalse(Files.exists(broken));
		Assertions.assertTrue(Files.exists(broken, LinkOption.NOFOLLOW_LINKS));

		Files.createSymbolicLink(fs.getPath("/loop1"), fs.getPath("/loop2"));
		Files.createSymbolicLink(fs.getPath("/loop2"), fs.getPath("/loop1"));
		// Two links pointing at each other form a cycle, and resolving them is reported as
		// FileSystemLoopException.
		Assertions.assertThrows(FileSystemLoopException.class, () -> Files.readString(fs.getPath("/loop1")));

		// Deleting the link removes only the link, and its target keeps its content.
		Files.delete(relative);
		Assertions.assertFalse(Files.exists(relative, LinkOption.NOFOLLOW_LINKS));
		Assertions.assertEquals("target content", Files.readString(fs.getPath("/dir/file.txt")));
	}

	@Test
	void linkAmongParentsIsFollowedByOperationsOnTheLastName() throws IOException {
		Files.createDirectory(fs.getPath("/docs"));
		Files.createSymbolicLink(fs.getPath("/link"), fs.getPath("/docs"));
		// Writing under /link creates the file inside /docs.
		Files.writeString(fs.getPath("/link/a.txt"), "a");
		// NOFOLLOW_LINKS applies only to the last name. The link among the parents is still
		// followed, and the file is seen as regular.
		Assertions.assertTrue(Files.readAttributes(fs.getPath("/link/a.txt"), BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS).isRegularFile());
		Files.move(fs.getPath("/link/a.txt"), fs.getPath("/link/b.txt"));
		// Both paths name the same file, and Files.copy completes without copying when source and
		// target are the same file, so the content stays "a".
		Files.copy(fs.getPath("/docs/b.txt"), fs.getPath("/link/b.txt"), StandardCopyOption.REPLACE_EXISTING);
		Assertions.assertEquals("a", Files.readString(fs.getPath("/docs/b.txt")));
		Files.createDirectory(fs.getPath("/link/sub"));
		// The new link's relative target is stored as given, and it is created inside the linked
		// directory.
		Files.createSymbolicLink(fs.getPath("/link/l2"), fs.getPath("b.txt"));
		Assertions.assertTrue(Files.isSymbolicLink(fs.getPath("/link/l2")));
		Assertions.assertEquals(fs.getPath("b.txt"), Files.readSymbolicLink(fs.getPath("/link/l2")));
		// Everything created through /link, including the directory and the link, appears in
		// /docs.
		Assertions.assertEquals(Set.of("b.txt", "sub", "l2"), list(fs.getPath("/docs")));
		Files.delete(fs.getPath("/link/l2"));
		Files.delete(fs.getPath("/link/b.txt"));
		Assertions.assertEquals(Set.of("sub"), list(fs.getPath("/docs")));
	}

	@Test
	void copyWithinVault() throws IOException {
		Path file = Files.writeString(fs.getPath("/file.txt"), "content");
		FileTime time = FileTime.from(Instant.parse("2020-01-01T00:00:00Z"));
		// The modification time is set so a later copy with COPY_ATTRIBUTES can be checked against
		// it.
		Files.setLastModifiedTime(file, time);
		Files.copy(file, fs.getPath("/copy.txt"));
		// Changing the source afterwards must leave the copy with the old content.
		Files.writeString(file, "changed");
		Assertions.assertEquals("content", Files.readString(fs.getPath("/copy.txt")));

		Files.createDirectory(fs.getPath("/dir"));
		Files.writeString(fs.getPath("/dir/inner.txt"), "inner");
		// Copying a directory creates an empty directory; its entries are not copied.
		Files.copy(fs.getPath("/dir"), fs.getPath("/dircopy"));
		Assertions.assertEquals(Set.of(), list(fs.getPath("/dircopy")));

		Files.createSymbolicLink(fs.getPath("/link"), fs.getPath("file.txt"));
		// With NOFOLLOW_LINKS the link itself is copied and keeps its relative target.
		Files.copy(fs.getPath("/link"), fs.getPath("/linkcopy"), LinkOption.NOFOLLOW_LINKS);
		Assertions.assertEquals(fs.getPath("file.txt"), Files.readSymbolicLink(fs.getPath("/linkcopy")));

		Assertions.assertThrows(FileAlreadyExistsException.class, () -> Files.copy(file, fs.getPath("/copy.txt")));
		// A missing source fails with NoSuchFileException even when target and source are the same
		// path.
		Assertions.assertThrows(NoSuchFileException.class, () -> Files.copy(fs.getPath("/missing"), fs.getPath("/missing")));
		// The time is set again because the write above changed it.
		Files.setLastModifiedTime(file, time);
		Files.copy(file, fs.getPath("/copy.txt"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		Assertions.assertEquals("changed", Files.readString(fs.getPath("/copy.txt")));
		// COPY_ATTRIBUTES carries the modification time over to the replaced copy.
		Assertions.assertEquals(time, Files.getLastModifiedTime(fs.getPath("/copy.txt")));
	}

	@Test
	void copyBetweenVaultsAndTheDefaultFileSystem() throws IOException {
		// The second vault is open only inside this try, and the copy goes from one vault instance
		// to another.
		try (CryptoFileSystem other = TestVaults.createAndOpen(otherVault)) {
			Files.writeString(fs.getPath("/file.txt"), "content");
			Files.copy(fs.getPath("/file.txt"), other.getPath("/file.txt"));
			Assertions.assertEquals("content", Files.readString(other.getPath("/file.txt")));
		}
		// Copying out gives readable plaintext on the default file system, and copying the changed
		// plain file back in gives its new content.
		Files.copy(fs.getPath("/file.txt"), plainDir.resolve("plain.txt"));
		Assertions.assertEquals("content", Files.readString(plainDir.resolve("plain.txt")));
		Files.writeString(plainDir.resolve("plain.txt"), "from outside");
		Files.copy(plainDir.resolve("plain.txt"), fs.getPath("/imported.txt"));
		Assertions.assertEquals("from outside", Files.readString(fs.getPath("/imported.txt")));
	}

	@Test
	void moveWithinVault() throws IOException {
		Files.createDirectories(fs.getPath("/a/b"));
		Files.writeString(fs.getPath("/a/b/file.txt"), "content");
		Files.move(fs.getPath("/a/b/file.txt"), fs.getPath("/a/renamed.txt"));
		Assertions.assertEquals("content", Files.readString(fs.getPath("/a/renamed.txt")));
		// An ATOMIC_MOVE of a directory within one vault succeeds, and its children move with it.
		Files.move(fs.getPath("/a"), fs.getPath("/moved"), StandardCopyOption.ATOMIC_MOVE);
		Assertions.assertEquals(Set.of("b", "renamed.txt"), list(fs.getPath("/moved")));
		Assertions.assertEquals("content", Files.readString(fs.getPath("/moved/renamed.txt")));
		Assertions.assertFalse(Files.exists(fs.getPath("/a")));
		// Moving a directory into its own subtree fails, and the content stays reachable at its
		// old place.
		Assertions.assertThrows(FileSystemException.class, () -> Files.move(fs.getPath("/moved"), fs.getPath("/moved/b/moved")));
		Assertions.assertEquals("content", Files.readString(fs.getPath("/moved/renamed.txt")));
		// Recreating /a after moving it away gives a new empty directory, separate from /moved.
		Files.createDirectory(fs.getPath("/a"));
		Files.writeString(fs.getPath("/a/new.txt"), "new");
		Assertions.assertEquals(Set.of("new.txt"), list(fs.getPath("/a")));
		Assertions.assertEquals(Set.of("b", "renamed.txt"), list(fs.getPath("/moved")));

		Path open = fs.getPath("/open.txt");
		// The channel stays open across the move, and the write made after the move lands in the
		// moved file, giving "before after".
		try (FileChannel ch = FileChannel.open(open, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
			ch.write(ByteBuffer.wrap("before ".getBytes(StandardCharsets.UTF_8)));
			Files.move(open, fs.getPath("/moved/b/open.txt"));
			ch.write(ByteBuffer.wrap("after".getBytes(StandardCharsets.UTF_8)));
		}
		Assertions.assertEquals("before after", Files.readString(fs.getPath("/moved/b/open.txt")));

		Files.writeString(fs.getPath("/x.txt"), "x");
		// Without REPLACE_EXISTING, an existing target refuses the move.
		Assertions.assertThrows(FileAlreadyExistsException.class, () -> Files.move(fs.getPath("/x.txt"), fs.getPath("/moved/renamed.txt")));
		Files.move(fs.getPath("/x.txt"), fs.getPath("/moved/renamed.txt"), StandardCopyOption.REPLACE_EXISTING);
		Assertions.assertEquals("x", Files.readString(fs.getPath("/moved/renamed.txt")));
		Files.createDirectory(fs.getPath("/empty"));
		// With REPLACE_EXISTING, a file may replace an empty directory.
		Files.move(fs.getPath("/moved/renamed.txt"), fs.getPath("/empty"), StandardCopyOption.REPLACE_EXISTING);
		Assertions.assertTrue(Files.isRegularFile(fs.getPath("/empty")));
		// A non-empty directory target fails with DirectoryNotEmptyException, and the root as a
		// target fails with FileAlreadyExistsException.
		Assertions.assertThrows(DirectoryNotEmptyException.class, () -> Files.move(fs.getPath("/empty"), fs.getPath("/moved"), StandardCopyOption.REPLACE_EXISTING));
		Assertions.assertThrows(FileAlreadyExistsException.class, () -> Files.move(fs.getPath("/empty"), fs.getPath("/"), StandardCopyOption.REPLACE_EXISTING));
		// A missing source fails even when source and target are the same path.
		Assertions.assertThrows(NoSuchFileException.class, () -> Files.move(fs.getPath("/missing"), fs.getPath("/missing")));
	}

	@Test
	void pathOfADirectoryMovedWhileReadByOtherThreadsMapsToWhatIsThere() throws Exception {
		// Each of 10 rounds uses new 200-character names. Two reader tasks read sub/f under both
		// names while the main thread swaps the directory between them. Reads under whichever name
		// is empty at that moment throw NoSuchFileException, which is ignored; any other
		// IOException fails the readers.
		for (int round = 0; round < 10; round++) {
			Path a = fs.getPath("/a" + round + "x".repeat(200));
			Path b = fs.getPath("/b" + round + "x".repeat(200));
			Files.createDirectories(a.resolve("sub"));
			Files.writeString(a.resolve("sub/f"), "f");
			AtomicBoolean done = new AtomicBoolean();
			Runnable reader = () -> {
				while (!done.get()) {
					for (Path dir : List.of(a, b)) {
						try {
							Files.readString(dir.resolve("sub/f"));
						} catch (NoSuchFileException e) {
							// moved away meanwhile
						} catch (IOException e) {
							throw new UncheckedIOException(e);
						}
					}
				}
			};
			CompletableFuture<Void> readers = CompletableFuture.allOf(CompletableFuture.runAsync(reader), CompletableFuture.runAsync(reader));
			for (int i = 0; i < 20; i++) {
				// Even i moves a to b and odd i moves b back to a, so after 20 moves the directory
				// is again at a.
				Files.move(i % 2 == 0 ? a : b, i % 2 == 0 ? b : a);
			}
			done.set(true);
			// get rethrows any reader failure and bounds the wait at 60 seconds.
			readers.get(60, TimeUnit.SECONDS);
			// A new directory and file under b must not show up under a, so after the race the two
			// names map to separate directories.
			Files.createDirectories(b.resolve("sub"));
			Files.writeString(b.resolve("sub/g"), "g");
			Assertions.assertEquals(Set.of("f"), list(a.resolve("sub")));
		}
	}

	@Test
	void moveOntoOpenFileIsRefusedBeforeAnythingIsDeleted() throws IOException {
		Path source = Files.writeString(fs.getPath("/source.txt"), "source");
		Path target = fs.getPath("/target.txt");
		// The target is held open for writing while the replacing move is tried.
		try (FileChannel ch = FileChannel.open(target, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
			ch.write(ByteBuffer.wrap("target".getBytes(StandardCharsets.UTF_8)));
			// Replacing an open target is refused, and both files then keep their content, so
			// nothing was deleted before the refusal.
			Assertions.assertThrows(FileAlreadyExistsException.class, () -> Files.move(source, target, StandardCopyOption.REPLACE_EXISTING));
		}
		Assertions.assertEquals("source", Files.readString(source));
		Assertions.assertEquals("target", Files.readString(target));
		// an open source may replace a target that is not open
		try (FileChannel ch = FileChannel.open(source, StandardOpenOption.READ)) {
			// The source is open only for reading during the move, and afterwards the target holds
			// the source's content.
			Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
		}
		Assertions.assertEquals("source", Files.readString(target));
	}

	@Test
	void moveBetweenVaults() throws IOException {
		try (CryptoFileSystem other = TestVaults.createAndOpen(otherVault)) {
			Files.writeString(fs.getPath("/file.txt"), "content");
			// ATOMIC_MOVE across two vaults is refused. A plain move then copies the file to the
			// other vault and removes it from this one.
			Assertions.assertThrows(AtomicMoveNotSupportedException.class, () -> Files.move(fs.getPath("/file.txt"), other.getPath("/file.txt"), StandardCopyOption.ATOMIC_MOVE));
			Files.move(fs.getPath("/file.txt"), other.getPath("/file.txt"));
			Assertions.assertEquals("content", Files.readString(other.getPath("/file.txt")));
			Assertions.assertFalse(Files.exists(fs.getPath("/file.txt")));
		}
	}

}
