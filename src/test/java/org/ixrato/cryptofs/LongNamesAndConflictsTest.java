/*
 * Tests how the vault's ciphertext tree under "d" copes with long names, sync-style conflict
 * copies, damaged directories and stray files. Each test writes through the file system and then
 * changes the ciphertext directly through the default file system. Long names show up as
 * directories ending in .c9s, holding name.c9s plus one of contents.c9r, dir.c9r or symlink.c9r;
 * other nodes end in .c9r. Conflict copies are made by putting " (1)" before the suffix, and
 * listings through fs must show each entry once. list returns cleartext names, and ciphertextNodes
 * finds ciphertext nodes by suffix.
 */
package org.ixrato.cryptofs;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Long names, sync conflicts, broken directories and leftover files.
 */
class LongNamesAndConflictsTest {

	/**
	 * 200 characters is enough to give the file, directory and link in these tests the .c9s form,
	 * as the count of three .c9s directories confirms.
	 */
	private static final String LONG = "x".repeat(200);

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
	 * Names are collected into a TreeSet so results compare with Set.of whatever order the listing
	 * returns; try closes the stream.
	 */
	private static Set<String> list(Path dir) throws IOException {
		Set<String> names = new TreeSet<>();
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir)) {
			entries.forEach(p -> names.add(p.getFileName().toString()));
		}
		return names;
	}

	/**
	 * Depth 3 reaches d/<x>/<y>/<node>, the level where each directory's nodes sit. The limit
	 * keeps name.c9s inside a .c9s node, one level deeper, from being counted as a node.
	 */
	private List<Path> ciphertextNodes(String suffix) throws IOException {
		try (Stream<Path> paths = Files.walk(vault.resolve("d"), 3)) {
			// The walk stream is consumed inside the try, before it is closed.
			return paths.filter(p -> p.getFileName().toString().endsWith(suffix)).collect(Collectors.toList());
		}
	}

	@Test
	void longNamesForFileDirectoryAndSymlink() throws IOException {
		Files.writeString(fs.getPath("/" + LONG + ".txt"), "long content");
		Files.createDirectory(fs.getPath("/" + LONG + "-dir"));
		Files.writeString(fs.getPath("/" + LONG + "-dir/inner.txt"), "inner");
		// The link target is relative and is resolved against the link's parent, the root, where
		// the long-named file lives.
		Files.createSymbolicLink(fs.getPath("/" + LONG + "-link"), fs.getPath(LONG + ".txt"));

		Assertions.assertEquals(Set.of(LONG + ".txt", LONG + "-dir", LONG + "-link"), list(fs.getPath("/")));
		Assertions.assertEquals("long content", Files.readString(fs.getPath("/" + LONG + "-link")));
		Assertions.assertEquals("inner", Files.readString(fs.getPath("/" + LONG + "-dir/inner.txt")));
		List<Path> c9sNodes = ciphertextNodes(".c9s");
		// The file, the directory and the link each get their own .c9s directory, making three.
		Assertions.assertEquals(3, c9sNodes.stream().filter(Files::isDirectory).count());
		Set<String> contents = new TreeSet<>();
		for (Path node : c9sNodes) {
			// Every long-name node holds name.c9s, and its one other file tells what kind of entry
			// it is.
			Assertions.assertTrue(Files.isRegularFile(node.resolve("name.c9s")));
			try (Stream<Path> files = Files.list(node)) {
				files.map(p -> p.getFileName().toString()).filter(n -> !n.equals("name.c9s")).forEach(contents::add);
			}
		}
		Assertions.assertEquals(Set.of("contents.c9r", "dir.c9r", "symlink.c9r"), contents);

		// Renaming to a short name and back exercises the change between long and short form in
		// both directions, for a file and for a directory.
		Files.move(fs.getPath("/" + LONG + ".txt"), fs.getPath("/short.txt"));
		Files.move(fs.getPath("/" + LONG + "-dir"), fs.getPath("/shortdir"));
		Assertions.assertEquals("inner", Files.readString(fs.getPath("/shortdir/inner.txt")));
		Files.move(fs.getPath("/short.txt"), fs.getPath("/" + LONG + ".txt"));
		Assertions.assertEquals("long content", Files.readString(fs.getPath("/" + LONG + ".txt")));

		Files.delete(fs.getPath("/" + LONG + ".txt"));
		Files.delete(fs.getPath("/" + LONG + "-link"));
		Assertions.assertEquals(Set.of("shortdir"), list(fs.getPath("/")));
		// Only shortdir is left and it now has a short name, so no .c9s node may remain.
		Assertions.assertTrue(ciphertextNodes(".c9s").isEmpty());
	}

	@Test
	void deleteOnCloseRemovesTheWholeLongNameNode() throws IOException {
		Path dir = Files.createDirectory(fs.getPath("/dir"));
		Path file = dir.resolve(LONG + ".txt");
		Files.writeString(file, "content");
		// Closing a channel opened with DELETE_ON_CLOSE must remove the whole .c9s node, not just
		// its contents file.
		Files.newByteChannel(file, StandardOpenOption.READ, StandardOpenOption.DELETE_ON_CLOSE).close();
		Assertions.assertEquals(Set.of(), list(dir));
		Assertions.assertTrue(ciphertextNodes(".c9s").isEmpty());
		// Creating with an unsupported attribute fails, and the next listing shows no partial
		// entry was left behind.
		Assertions.assertThrows(UnsupportedOperationException.class, () -> Files.createFile(file, TestVaults.UNSUPPORTED_ATTRIBUTE));
		Assertions.assertEquals(Set.of(), list(dir));
		Files.delete(dir);
	}

	@Test
	void longNamedFilesListedWhileBeingCreatedAreListedLater() throws Exception {
		Path dir = Files.createDirectory(fs.getPath("/dir"));
		AtomicBoolean done = new AtomicBoolean();
		// A background task lists dir in a loop while the main thread creates 200 long-named
		// files, so listings keep running into half-created nodes. An IOException in that loop
		// fails the future.
		CompletableFuture<Void> lister = CompletableFuture.runAsync(() -> {
			try {
				while (!done.get()) {
					list(dir);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		Set<String> created = new TreeSet<>();
		for (int i = 0; i < 200; i++) {
			Files.writeString(dir.resolve(LONG + i), "x");
			created.add(LONG + i);
		}
		done.set(true);
		// get rethrows any failure from the lister, and the timeout bounds the wait at 60 seconds.
		lister.get(60, TimeUnit.SECONDS);
		// After the race, every created name must be listed.
		Assertions.assertEquals(created, list(dir));
	}

	@Test
	void copyOfLongNameNodeUnderAnotherNameIsNoEntry() throws IOException {
		Path dir = Files.createDirectory(fs.getPath("/dir"));
		Files.writeString(dir.resolve(LONG + ".txt"), "original");
		Path node = ciphertextNodes(".c9s").get(0);
		// The copy gets the " (1)" name and the same name.c9s and contents, the way a sync tool
		// would duplicate the node.
		Path copy = Files.createDirectory(node.resolveSibling(node.getFileName().toString().replace(".c9s", " (1).c9s")));
		Files.copy(node.resolve("name.c9s"), copy.resolve("name.c9s"));
		Files.copy(node.resolve("contents.c9r"), copy.resolve("contents.c9r"));

		try (Stream<Path> entries = Files.list(dir)) {
			// Only one entry is listed, so the copied node does not show up as a second file.
			Assertions.assertEquals(1, entries.count());
		}
		Files.delete(dir.resolve(LONG + ".txt"));
		Files.delete(dir);
	}

	@Test
	void conflictsResolvedWhileListingALargeDirectoryAreListedOnce() throws IOException {
		Path dir = Files.createDirectory(fs.getPath("/dir"));
		// 1000 files make the listing large, so the renamed nodes are met partway through
		// iteration.
		for (int i = 0; i < 1000; i++) {
			Files.createFile(dir.resolve("file" + i));
		}
		List<Path> nodes = ciphertextNodes(".c9r").stream().filter(Files::isRegularFile).collect(Collectors.toList());
		for (int i = 0; i < 20; i++) {
			// i * 50 runs from 0 to 950, so 20 nodes spread across the directory are renamed.
			Path node = nodes.get(i * 50);
			Files.move(node, node.resolveSibling(node.getFileName().toString().replace(".c9r", " (1).c9r")));
		}

		try (Stream<Path> entries = Files.list(dir)) {
			// Each renamed node must be counted once: none dropped and none listed twice.
			Assertions.assertEquals(1000, entries.count());
		}
	}

	@Test
	void conflictingCopyOfFileListsUnderConflictName() throws IOException {
		Files.writeString(fs.getPath("/report.txt"), "original");
		Path node = ciphertextNodes(".c9r").get(0);
		Path copy = node.resolveSibling(node.getFileName().toString().replace(".c9r", " (1).c9r"));
		// The copy is taken before the change, so it keeps "original" while the canonical node
		// gets "changed".
		Files.copy(node, copy);
		Files.writeString(fs.getPath("/report.txt"), "changed");

		// Listing shows the copy as "report (Conflict 1).txt" and removes the " (1)" ciphertext
		// name. A second listing gives the same set, so the conflict is not resolved twice.
		Assertions.assertEquals(Set.of("report.txt", "report (Conflict 1).txt"), list(fs.getPath("/")));
		Assertions.assertEquals("original", Files.readString(fs.getPath("/report (Conflict 1).txt")));
		Assertions.assertFalse(Files.exists(copy));
		Assertions.assertEquals(Set.of("report.txt", "report (Conflict 1).txt"), list(fs.getPath("/")));
	}

	@Test
	void conflictingCopyWithoutCanonicalNodeTakesItsName() throws IOException {
		Files.writeString(fs.getPath("/report.txt"), "original");
		Path node = ciphertextNodes(".c9r").get(0);
		// With the canonical node renamed away, the conflict copy is the only node for that name.
		Files.move(node, node.resolveSibling(node.getFileName().toString().replace(".c9r", " (1).c9r")));

		Assertions.assertEquals(Set.of("report.txt"), list(fs.getPath("/")));
		// Listing moves the copy back to the canonical ciphertext name, so the file stays
		// reachable as report.txt.
		Assertions.assertTrue(Files.exists(node));
		Assertions.assertEquals("original", Files.readString(fs.getPath("/report.txt")));
	}

	@Test
	void identicalConflictingCopyOfDirectoryIsDropped() throws IOException {
		Files.createDirectory(fs.getPath("/dir"));
		Path node = ciphertextNodes(".c9r").get(0);
		Path copy = node.resolveSibling(node.getFileName().toString().replace(".c9r", " (1).c9r"));
		// The copy's dir.c9r is identical to the original's, so listing drops it instead of
		// showing a second "dir".
		Files.createDirectory(copy);
		Files.copy(node.resolve("dir.c9r"), copy.resolve("dir.c9r"));

		Assertions.assertEquals(Set.of("dir"), list(fs.getPath("/")));
		Assertions.assertFalse(Files.exists(copy));
	}

	@Test
	void brokenDirectoryAndUndecryptableNamesAreLeftOut() throws IOException {
		Files.createDirectory(fs.getPath("/broken"));
		Files.writeString(fs.getPath("/file.txt"), "x");
		// /broken is the only directory created, and file.txt's node is a regular file, so the
		// first directory node belongs to /broken.
		Path brokenDirNode = ciphertextNodes(".c9r").stream().filter(Files::isDirectory).findFirst().orElseThrow();
		String dirId = Files.readString(brokenDirNode.resolve("dir.c9r"));
		Path rootCiphertextDir = brokenDirNode.getParent();
		// Every second-level ciphertext directory except the root's is deleted. The only other one
		// belongs to /broken and is still empty, so Files.delete succeeds and /broken's dir.c9r
		// now names a missing directory.
		try (Stream<Path> dirs = Files.list(vault.resolve("d"))) {
			for (Path dir : (Iterable<Path>) dirs::iterator) {
				try (Stream<Path> children = Files.list(dir)) {
					for (Path child : (Iterable<Path>) children::iterator) {
						if (!child.equals(rootCiphertextDir)) {
							Files.delete(child);
						}
					}
				}
			}
		}
		// The id read before the deletion must not be empty.
		Assertions.assertFalse(dirId.isEmpty());
		// A node whose name this vault cannot decrypt is placed next to the real ones.
		Files.writeString(rootCiphertextDir.resolve("AAAAAAAAAAAAAAAAAAAAAA==.c9r"), "not a node of this vault");

		// Both the broken directory and the undecryptable node are left out of the listing, so
		// only file.txt remains.
		Assertions.assertEquals(Set.of("file.txt"), list(fs.getPath("/")));
	}

	@Test
	void leftoverFilesDoNotKeepDirectoryFromBeingDeleted() throws IOException {
		Files.createDirectory(fs.getPath("/dir"));
		Files.writeString(fs.getPath("/dir/file.txt"), "x");
		Files.delete(fs.getPath("/dir/file.txt"));
		Path ciphertextDir;
		// After its only file is deleted, /dir's ciphertext directory is empty, while the root's
		// still holds /dir's node. The search for a second-level directory with no children
		// therefore finds /dir's.
		try (Stream<Path> dirs = Files.walk(vault.resolve("d"), 2)) {
			ciphertextDir = dirs.filter(p -> vault.resolve("d").relativize(p).getNameCount() == 2).filter(p -> {
				try (Stream<Path> children = Files.list(p)) {
					return children.findAny().isEmpty();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}).findFirst().orElseThrow();
		}
		// A file the vault did not create is placed inside /dir's ciphertext directory.
		Files.writeString(ciphertextDir.resolve(".DS_Store"), "leftover");

		// The stray file is not listed, and deleting /dir still works, removing the ciphertext
		// directory along with it.
		Assertions.assertEquals(Set.of(), list(fs.getPath("/dir")));
		Files.delete(fs.getPath("/dir"));
		Assertions.assertFalse(Files.exists(ciphertextDir));
		Assertions.assertEquals(Set.of(), list(fs.getPath("/")));
	}

	@Test
	void conflictNameOfLongNameWithEarlyDotStaysReachable() throws IOException {
		// The name's only dot comes right after "St". Whatever conflict name the listing derives
		// from it must still open to the copied content.
		String name = "St. " + "m".repeat(136);
		Files.writeString(fs.getPath("/" + name), "original");
		Path node = ciphertextNodes(".c9r").get(0);
		Files.copy(node, node.resolveSibling(node.getFileName().toString().replace(".c9r", " (1).c9r")));
		Set<String> names = list(fs.getPath("/"));
		// Two names are listed: the canonical one and the one derived for the copy.
		Assertions.assertEquals(2, names.size());
		for (String n : names) {
			Assertions.assertEquals("original", Files.readString(fs.getPath("/" + n)));
		}
	}

}
