/*
 * Exercises a CryptoFileSystem opened over a temporary vault directory: reopening read-only, the
 * file store it reports, path and matcher behaviour, the statistics counters, and what closing
 * does to handles that are still open. Before each test, setup initializes a fresh vault with a
 * new masterkey and opens a writable file system on it. After each test, teardown closes whatever
 * instance fs holds at that point. Tests that close and reopen must therefore leave the new
 * instance in fs. The key is kept in a field because reopening the same vault needs the same
 * masterkey.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.ClosedFileSystemException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.ReadOnlyFileSystemException;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Read-only mode, the file store, paths and matchers, statistics and closing.
 */
class FileSystemTest {

	/**
	 * JUnit supplies a new empty directory for each test, and the ciphertext vault is created
	 * inside it.
	 */
	@TempDir
	Path vault;
	/**
	 * Kept after setup so tests can reopen the same vault with the key it was initialized with.
	 */
	private Masterkey key;
	/**
	 * Tests that reopen the vault reassign this field, so teardown closes the instance that is
	 * open at the end.
	 */
	private CryptoFileSystem fs;

	@BeforeEach
	void setup() throws IOException {
		key = TestVaults.newKey();
		// The vault is initialized before it is opened. Both calls use properties built with
		// false, while the read-only test reopens with true.
		CryptoFileSystemProvider.initialize(vault, TestVaults.properties(key, false), TestVaults.KEY_ID);
		fs = CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false));
	}

	@AfterEach
	void teardown() throws IOException {
		fs.close();
	}

	@Test
	void readOnlyModeRefusesEveryChange() throws IOException {
		Files.createDirectory(fs.getPath("/dir"));
		Files.writeString(fs.getPath("/file.txt"), "content");
		// Content is written through the writable instance and that instance is closed first. The
		// vault listing taken next is the baseline every refused change is later compared against.
		fs.close();
		String before = TestVaults.listVault(vault);
		// Reassigning fs means teardown closes the read-only instance rather than the one already
		// closed.
		fs = CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, true));
		Path file = fs.getPath("/file.txt");

		Assertions.assertEquals("content", Files.readString(file));
		Assertions.assertTrue(fs.isReadOnly());
		Assertions.assertTrue(Files.getFileStore(file).isReadOnly());
		// Even though the ciphertext files were written by a writable instance, the reported POSIX
		// permissions lack owner write in read-only mode.
		Assertions.assertFalse(Files.getPosixFilePermissions(file).contains(PosixFilePermission.OWNER_WRITE));
		// Each lambda is a different kind of change: a content write, a create, a write channel,
		// delete-on-close on a read-only open, mkdir, delete, move, copy, a time change and a
		// symlink. Every one must fail with ReadOnlyFileSystemException.
		List<Executable> changes = List.of( //
				() -> Files.writeString(file, "x"), //
				() -> Files.writeString(fs.getPath("/new.txt"), "x"), //
				() -> FileChannel.open(file, StandardOpenOption.WRITE), //
				() -> FileChannel.open(file, StandardOpenOption.READ, StandardOpenOption.DELETE_ON_CLOSE), //
				() -> Files.createDirectory(fs.getPath("/newdir")), //
				() -> Files.delete(fs.getPath("/dir")), //
				() -> Files.move(file, fs.getPath("/moved.txt")), //
				() -> Files.copy(file, fs.getPath("/copy.txt")), //
				() -> Files.setLastModifiedTime(file, FileTime.fromMillis(0)), //
				() -> Files.createSymbolicLink(fs.getPath("/link"), file));
		for (Executable change : changes) {
			Assertions.assertThrows(ReadOnlyFileSystemException.class, change::run);
		}
		// An unchanged ciphertext listing shows the refused operations left nothing half-written
		// in the vault.
		Assertions.assertEquals(before, TestVaults.listVault(vault));
		// The DOS view exists only on some platforms, so its read-only flag is checked only where
		// the underlying store supports that view.
		if (Files.getFileStore(vault).supportsFileAttributeView(DosFileAttributeView.class)) {
			Assertions.assertTrue(Files.readAttributes(file, DosFileAttributes.class).isReadOnly());
		}
	}

	/**
	 * Like Runnable but allowed to throw IOException, so Files calls can be written as lambdas and
	 * passed to assertThrows through a method reference.
	 */
	private interface Executable {
		void run() throws IOException;
	}

	@Test
	void fileStoreReportsTheUnderlyingStore() throws IOException {
		FileStore store = Files.getFileStore(fs.getPath("/"));
		FileStore underlying = Files.getFileStore(vault);
		// Looking up the store by path and iterating the file system's stores must give the very
		// same instance.
		Assertions.assertSame(store, fs.getFileStores().iterator().next());
		Assertions.assertEquals(underlying.getTotalSpace(), store.getTotalSpace());
		// Usable and unallocated space are only required to be positive, since free space can
		// change between two reads; the total must match the underlying store exactly.
		Assertions.assertTrue(store.getUsableSpace() > 0 && store.getUnallocatedSpace() > 0);
		Assertions.assertNotNull(store.name());
		Assertions.assertEquals(underlying.type(), store.type());
		Assertions.assertFalse(store.isReadOnly());
		Assertions.assertTrue(store.supportsFileAttributeView(BasicFileAttributeView.class));
		// Support for a view looked up by name must mirror the underlying store's support looked
		// up by class, for both posix and dos.
		Assertions.assertEquals(underlying.supportsFileAttributeView(PosixFileAttributeView.class), store.supportsFileAttributeView("posix"));
		Assertions.assertEquals(underlying.supportsFileAttributeView(DosFileAttributeView.class), store.supportsFileAttributeView("dos"));
	}

	@Test
	void pathOperations() throws IOException {
		// The parts are joined with "/" but not normalized, so ".." stays in the string until
		// normalize removes "b/..".
		Path path = fs.getPath("/a/b/../c", "d.txt");
		Assertions.assertEquals("/a/b/../c/d.txt", path.toString());
		Assertions.assertEquals(fs.getPath("/a/c/d.txt"), path.normalize());
		Assertions.assertEquals(fs.getPath("/a/c/e"), fs.getPath("/a/c/d.txt").resolveSibling("e"));
		// Going from /a/b to /a/x takes one step up and then into x, giving "../x".
		Assertions.assertEquals(fs.getPath("../x"), fs.getPath("/a/b").relativize(fs.getPath("/a/x")));
		Assertions.assertEquals(fs.getPath("/a/b/c"), fs.getPath("/a").resolve("b/c"));
		Assertions.assertTrue(path.startsWith("/a/b") && path.endsWith("c/d.txt"));
		Assertions.assertEquals(fs.getPath("/"), path.getRoot());
		Assertions.assertEquals(fs.getPath("d.txt"), path.getFileName());
		Assertions.assertEquals(fs.getPath("/a/b/../c"), path.getParent());
		Assertions.assertEquals(fs.getPath("b"), path.getName(1));
		// subpath(1, 3) takes name elements 1 and 2, which are "b" and "..", as the element list
		// below confirms.
		Assertions.assertEquals(fs.getPath("b/.."), path.subpath(1, 3));
		List<String> names = new ArrayList<>();
		path.forEach(p -> names.add(p.toString()));
		Assertions.assertEquals(List.of("a", "b", "..", "c", "d.txt"), names);
		Assertions.assertTrue(fs.getPath("/a").compareTo(fs.getPath("/b")) < 0);
		Assertions.assertEquals(fs.getPath("/a/b").hashCode(), fs.getPath("/a", "b").hashCode());
		// A relative "a" becomes "/a", so relative paths resolve against the root.
		Assertions.assertEquals(fs.getPath("/a"), fs.getPath("a").toAbsolutePath());

		Path file = Files.writeString(fs.getPath("/file.txt"), "x");
		// Paths.get and Path.of locate the provider by the URI's scheme, and both must return a
		// path equal to the original.
		Assertions.assertEquals(file, Paths.get(file.toUri()));
		Assertions.assertEquals(file, Path.of(file.toUri()));
		// /dir does not exist, so the two paths can match only by treating them as equal after
		// ".." is removed.
		Assertions.assertTrue(Files.isSameFile(file, fs.getPath("/dir/../file.txt")));
		// Equal paths count as the same file even when nothing exists there.
		Assertions.assertTrue(Files.isSameFile(fs.getPath("/missing"), fs.getPath("/missing")));
		Assertions.assertFalse(Files.isHidden(file));
		// checkAccess with no modes only tests that the entry exists.
		Assertions.assertThrows(NoSuchFileException.class, () -> fs.provider().checkAccess(fs.getPath("/missing")));
		Path dangling = Files.createSymbolicLink(fs.getPath("/dangling"), fs.getPath("/missing"));
		// With NOFOLLOW_LINKS a dangling link resolves to itself instead of failing on its missing
		// target.
		Assertions.assertEquals(dangling, dangling.toRealPath(LinkOption.NOFOLLOW_LINKS));
	}

	@Test
	void pathMatchers() throws IOException {
		// A single "*" does not cross "/", so dir/a.txt fails while "**" in the next assertion
		// does cross it.
		Assertions.assertTrue(matches("glob:*.txt", "a.txt") && !matches("glob:*.txt", "dir/a.txt"));
		Assertions.assertTrue(matches("glob:**/*.txt", "dir/sub/a.txt"));
		Assertions.assertTrue(matches("glob:?.txt", "a.txt") && !matches("glob:?.txt", "ab.txt"));
		Assertions.assertTrue(matches("glob:*.{txt,md}", "a.md") && !matches("glob:*.{txt,md}", "a.png"));
		Assertions.assertTrue(matches("glob:[a-c]x", "bx") && !matches("glob:[a-c]x", "dx"));
		Assertions.assertTrue(matches("glob:[!a]x", "bx") && !matches("glob:[!a]x", "ax"));
		// The backslash makes the star literal, so only a name that is exactly "*.txt" matches.
		Assertions.assertTrue(matches("glob:\\*.txt", "*.txt") && !matches("glob:\\*.txt", "a.txt"));
		Assertions.assertTrue(matches("regex:a+\\.txt", "aaa.txt"));
		// Syntaxes other than glob and regex are unsupported, and a pattern with no colon is an
		// illegal argument.
		Assertions.assertThrows(UnsupportedOperationException.class, () -> fs.getPathMatcher("unknown:x"));
		Assertions.assertThrows(IllegalArgumentException.class, () -> fs.getPathMatcher("nocolon"));

		Files.writeString(fs.getPath("/a.txt"), "x");
		Files.writeString(fs.getPath("/b.md"), "x");
		PathMatcher matcher = fs.getPathMatcher("glob:*.txt");
		Set<String> selected = new TreeSet<>();
		// The glob given to newDirectoryStream is applied to each entry's file name, so a.txt
		// passes and b.md is dropped.
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(fs.getPath("/"), "*.txt")) {
			entries.forEach(p -> selected.add(p.getFileName().toString()));
		}
		Assertions.assertEquals(Set.of("a.txt"), selected);
		// The same glob also matches a bare relative name, not only the absolute entries the
		// stream returns.
		Assertions.assertTrue(matcher.matches(fs.getPath("a.txt")));
	}

	private boolean matches(String syntaxAndPattern, String path) {
		return fs.getPathMatcher(syntaxAndPattern).matches(fs.getPath(path));
	}

	@Test
	void statisticsCountAndResetWhenPolled() throws IOException {
		// One stats object is taken before any I/O. Each poll returns the count since the previous
		// poll and resets that counter.
		CryptoFileSystemStats stats = fs.getStats();
		Files.write(fs.getPath("/big.bin"), new byte[100_000]);
		Files.readAllBytes(fs.getPath("/big.bin"));
		// The plaintext counters equal exactly what the caller wrote and read: 100,000 bytes each
		// way.
		Assertions.assertEquals(100_000, stats.pollBytesWritten());
		Assertions.assertEquals(100_000, stats.pollBytesRead());
		// Encrypted bytes must be at least the plaintext written, while decrypted bytes are only
		// required to be positive.
		Assertions.assertTrue(stats.pollBytesEncrypted() >= 100_000);
		Assertions.assertTrue(stats.pollBytesDecrypted() > 0);
		long accesses = stats.pollChunkCacheAccesses();
		long hits = stats.pollChunkCacheHits();
		long misses = stats.pollChunkCacheMisses();
		Assertions.assertTrue(accesses > 0 && misses > 0 && hits > 0);
		// Every cache access is counted as exactly one hit or one miss.
		Assertions.assertEquals(accesses, hits + misses);
		// Polling again right away returns zero for each counter, so the sum of the four is 0.
		Assertions.assertEquals(0, stats.pollBytesWritten() + stats.pollBytesRead() + stats.pollChunkCacheAccesses() + stats.pollChunkCacheMisses());
	}

	@Test
	void closingClosesChannelsAndStreamsAndAllowsReopening() throws IOException {
		Path file = Files.writeString(fs.getPath("/file.txt"), "content");
		// A channel and a directory stream are opened before close, so close has live handles to
		// shut.
		SeekableByteChannel channel = Files.newByteChannel(file, StandardOpenOption.READ);
		DirectoryStream<Path> stream = Files.newDirectoryStream(fs.getPath("/"));
		// The URI is taken while the file system is still open.
		URI uri = file.toUri();
		fs.close();

		Assertions.assertFalse(channel.isOpen());
		// The directory stream from the closed file system refuses to hand out an iterator,
		// throwing IllegalStateException.
		Assertions.assertThrows(IllegalStateException.class, () -> stream.iterator());
		Assertions.assertFalse(fs.isOpen());
		Assertions.assertThrows(ClosedFileSystemException.class, () -> Files.readString(file));
		Assertions.assertThrows(ClosedFileSystemException.class, () -> fs.getPath("/x"));
		// Once closed, the file system can no longer be found by its URI.
		Assertions.assertThrows(FileSystemNotFoundException.class, () -> FileSystems.getFileSystem(uri));

		// Reopening with the same key shows that closing lost no data. The new instance goes to fs
		// so teardown closes it.
		fs = CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false));
		Assertions.assertEquals("content", Files.readString(fs.getPath("/file.txt")));
	}

}
