/*
 * Tests directory operations through an encrypted file system opened on a fresh vault for each
 * test. These are creating and listing with globs, deleting files and empty directories, and
 * resolving "." and "..". It also checks concurrent use: one thread creates directories while
 * another probes names inside them, and two threads create siblings below shared, not yet existing
 * parents.
 */
package org.ixrato.cryptofs;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Creating, listing and deleting directories.
 */
class DirectoriesTest {

	@TempDir
	Path vault;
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
	 * Returns the file names matched by the glob in sorted order, so the results can be compared
	 * as sets.
	 */
	private static Set<String> list(Path dir, String glob) throws IOException {
		Set<String> names = new TreeSet<>();
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir, glob)) {
			entries.forEach(p -> names.add(p.getFileName().toString()));
		}
		return names;
	}

	@Test
	void createListAndInspect() throws IOException {
		Files.createDirectory(fs.getPath("/docs"));
		Files.createDirectories(fs.getPath("/docs/a/b"));
		Files.writeString(fs.getPath("/docs/note.txt"), "12345");
		Files.writeString(fs.getPath("/docs/image.png"), "png");

		// The "*" glob lists subdirectories as well as files.
		Assertions.assertEquals(Set.of("a", "note.txt", "image.png"), list(fs.getPath("/docs"), "*"));
		Assertions.assertEquals(Set.of("note.txt"), list(fs.getPath("/docs"), "*.txt"));
		Assertions.assertEquals(Set.of("b"), list(fs.getPath("/docs/a"), "*"));
		Assertions.assertTrue(Files.isDirectory(fs.getPath("/docs/a/b")));
		Assertions.assertTrue(Files.isRegularFile(fs.getPath("/docs/note.txt")));
		Assertions.assertFalse(Files.exists(fs.getPath("/docs/missing")));
		Assertions.assertEquals(5, Files.size(fs.getPath("/docs/note.txt")));
	}

	@Test
	void deleteFilesAndEmptyDirectoriesOnly() throws IOException {
		Path dir = Files.createDirectory(fs.getPath("/dir"));
		Path file = Files.writeString(dir.resolve("file.txt"), "x");
		Assertions.assertThrows(DirectoryNotEmptyException.class, () -> Files.delete(dir));
		Files.delete(file);
		Files.delete(dir);
		Assertions.assertFalse(Files.exists(dir));
		Assertions.assertEquals(Set.of(), list(fs.getPath("/"), "*"));
		// Counts the lines of the vault listing with two '/'-separated segments and expects
		// exactly one, so the deleted directory left no ciphertext directory behind.
		Assertions.assertEquals(1, TestVaults.listVault(vault.resolve("d")).lines().filter(l -> l.split("/").length == 2).count());
	}

	@Test
	void dotAndDotDotAreResolvedAndNotStoredAsNames() throws IOException {
		// The "." and ".." segments are resolved, so "/a/./b" creates "b" under "/a" and "c.txt"
		// lands in "/a".
		Files.createDirectories(fs.getPath("/a/./b"));
		Files.writeString(fs.getPath("/a/b/../c.txt"), "c");
		Assertions.assertEquals(Set.of("b", "c.txt"), list(fs.getPath("/a"), "*"));
		Assertions.assertThrows(FileAlreadyExistsException.class, () -> Files.createDirectory(fs.getPath("/a/..")));
		// "/a/.." resolves to the root, which exists and cannot be deleted.
		Assertions.assertThrows(FileSystemException.class, () -> Files.delete(fs.getPath("/a/..")));
	}

	@Test
	void directoriesCreatedWhileOtherThreadsUseTheirNamesKeepTheirOwnEntries() throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		CompletableFuture<Void> creator = CompletableFuture.runAsync(() -> {
			try {
				for (int i = 0; i < 300; i++) {
					// Creates 300 directories while the main thread keeps looking up names inside
					// them.
					Files.createDirectory(fs.getPath("/d" + i));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} finally {
				done.set(true);
			}
		});
		// Cycles through indexes 0 to 299 until the creator finishes, probing a child that never
		// exists.
		for (int i = 0; !done.get(); i = (i + 1) % 300) {
			Files.exists(fs.getPath("/d" + i, "probe"));
		}
		// Rethrows any failure of the creator and gives up after 60 seconds.
		creator.get(60, TimeUnit.SECONDS);
		for (int i = 0; i < 300; i++) {
			// Every directory must accept a file afterwards, so none was left broken by the
			// lookups made during its creation.
			Files.writeString(fs.getPath("/d" + i, "f"), "x");
		}
		Assertions.assertTrue(list(fs.getPath("/"), "*").stream().allMatch(name -> name.startsWith("d")));

		for (int i = 0; i < 10; i++) {
			Path parent = fs.getPath("/r" + i, "a", "b");
			// In each of ten rounds, two threads create sibling directories below the same
			// three-level parent, which does not exist yet.
			CompletableFuture<Void> other = CompletableFuture.runAsync(() -> {
				try {
					Files.createDirectories(parent.resolve("c"));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			Files.createDirectories(parent.resolve("d"));
			other.get(60, TimeUnit.SECONDS);
			// Both siblings must be there, so neither thread's creation of the shared parents
			// replaced the other's.
			Assertions.assertEquals(Set.of("c", "d"), list(parent, "*"));
		}
	}

	@Test
	void createExistingDirectoryFails() throws IOException {
		Files.createDirectory(fs.getPath("/dir"));
		Assertions.assertThrows(FileAlreadyExistsException.class, () -> Files.createDirectory(fs.getPath("/dir")));
	}

}
