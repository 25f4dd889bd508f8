/*
 * Tests attribute reading and writing on an encrypted file system. Each test starts from a fresh
 * vault in a temporary directory, initialized and opened with a new key, and the file system is
 * closed afterwards. The tests check sizes as seen through the cleartext view and symlink
 * handling. They also cover attribute lookup by view name, setters for times, permissions and
 * owner, last-modified times that survive reopening, and DOS attributes that depend on the
 * underlying store.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.AclFileAttributeView;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
 * Reading and setting attributes.
 */
class AttributesTest {

	@TempDir
	Path vault;
	/**
	 * Kept so that tests can open the same vault again after closing the file system.
	 */
	private Masterkey key;
	/**
	 * Reassigned when a test reopens the vault, so teardown closes whichever instance is current.
	 */
	private CryptoFileSystem fs;

	@BeforeEach
	void setup() throws IOException {
		key = TestVaults.newKey();
		CryptoFileSystemProvider.initialize(vault, TestVaults.properties(key, false), TestVaults.KEY_ID);
		fs = CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false));
	}

	@AfterEach
	void teardown() throws IOException {
		fs.close();
	}

	@Test
	void readAttributesOfFileDirectoryAndSymlink() throws IOException {
		Path empty = Files.createFile(fs.getPath("/empty"));
		Path file = Files.writeString(fs.getPath("/file"), "12345");
		Path dir = Files.createDirectory(fs.getPath("/dir"));
		Path link = Files.createSymbolicLink(fs.getPath("/link"), fs.getPath("file"));

		Assertions.assertEquals(0, Files.readAttributes(empty, BasicFileAttributes.class).size());
		BasicFileAttributes fileAttrs = Files.readAttributes(file, BasicFileAttributes.class);
		Assertions.assertTrue(fileAttrs.isRegularFile());
		Assertions.assertEquals(5, fileAttrs.size());
		Assertions.assertTrue(Files.readAttributes(dir, BasicFileAttributes.class).isDirectory());
		PosixFileAttributes targetAttrs = Files.readAttributes(link, PosixFileAttributes.class);
		Assertions.assertTrue(targetAttrs.isRegularFile());
		// Without NOFOLLOW_LINKS the attributes are those of the target, 5 bytes of content.
		Assertions.assertEquals(5, targetAttrs.size());
		Assertions.assertTrue(targetAttrs.permissions().contains(PosixFilePermission.OWNER_READ));
		Assertions.assertTrue(Files.readAttributes(link, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS).isSymbolicLink());
		// The link's own size is 4, the length of its target string "file".
		Assertions.assertEquals(4, Files.readAttributes(link, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS).size());

		try (FileChannel ch = FileChannel.open(file, StandardOpenOption.WRITE)) {
			// Writing 10 bytes at position 5 grows the file to 15, and this size is visible while
			// the channel is still open.
			ch.write(ByteBuffer.allocate(10), 5);
			Assertions.assertEquals(15, Files.readAttributes(file, BasicFileAttributes.class).size());
		}
		Assertions.assertThrows(NoSuchFileException.class, () -> Files.readAttributes(fs.getPath("/missing"), BasicFileAttributes.class));
		// Requesting an attributes type the provider does not know throws instead of returning
		// null.
		Assertions.assertThrows(UnsupportedOperationException.class, () -> Files.readAttributes(file, UnknownAttributes.class));
	}

	private interface UnknownAttributes extends BasicFileAttributes {
	}

	@Test
	void readAttributesByName() throws IOException {
		Path file = Files.writeString(fs.getPath("/file"), "12345");
		Map<String, Object> attrs = Files.readAttributes(file, "size,lastModifiedTime");
		// Sizes read by name come back as a Long, so the expected map holds 5L.
		Assertions.assertEquals(Map.of("size", 5L, "lastModifiedTime", Files.getLastModifiedTime(file)), attrs);
		Assertions.assertEquals(Boolean.TRUE, Files.readAttributes(file, "basic:*").get("isRegularFile"));
		Map<String, Object> posix = Files.readAttributes(file, "posix:permissions,owner");
		// The owner reported for a file is the owner of the underlying vault directory.
		Assertions.assertEquals(Files.getOwner(vault), posix.get("owner"));
		Assertions.assertTrue(posix.containsKey("permissions"));
		// An unknown view name throws UnsupportedOperationException, while an unknown attribute of
		// a known view throws IllegalArgumentException.
		Assertions.assertThrows(UnsupportedOperationException.class, () -> Files.readAttributes(file, "unknown:size"));
		Assertions.assertThrows(IllegalArgumentException.class, () -> Files.readAttributes(file, "basic:unknown"));
	}

	@Test
	void setAttributesAndReadThemBack() throws IOException {
		Path file = Files.writeString(fs.getPath("/file"), "x");
		// Three distinct times let each of the three setters prove that it changed the value.
		FileTime t1 = FileTime.from(Instant.parse("2020-01-02T03:04:05Z"));
		FileTime t2 = FileTime.from(Instant.parse("2021-01-02T03:04:05Z"));
		FileTime t3 = FileTime.from(Instant.parse("2022-01-02T03:04:05Z"));

		Files.setLastModifiedTime(file, t1);
		Assertions.assertEquals(t1, Files.getLastModifiedTime(file));
		Files.setAttribute(file, "basic:lastModifiedTime", t2);
		Assertions.assertEquals(t2, Files.getLastModifiedTime(file));
		// Null access and creation times leave those unchanged, so only the modified time is set.
		Files.getFileAttributeView(file, BasicFileAttributeView.class).setTimes(t3, null, null);
		Assertions.assertEquals(t3, Files.getLastModifiedTime(file));
		Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-r-----"));
		Assertions.assertEquals(PosixFilePermissions.fromString("rw-r-----"), Files.getPosixFilePermissions(file));
		Files.setOwner(file, Files.getOwner(file));
		Assertions.assertEquals(Files.getOwner(vault), Files.getOwner(file));
		// The ACL view is not offered, so the lookup yields null.
		Assertions.assertNull(Files.getFileAttributeView(file, AclFileAttributeView.class));
	}

	@Test
	void lastModifiedIsThatOfTheWriteAndSurvivesReopening() throws IOException, InterruptedException {
		Path file = fs.getPath("/file");
		// Truncated to milliseconds so that the comparison with stored times is not upset by finer
		// precision.
		Instant beforeWrite = Instant.now().truncatedTo(ChronoUnit.MILLIS);
		try (FileChannel ch = FileChannel.open(fs.getPath("/new"), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
			// Allows 60 seconds of slack, because creating or truncating only has to give a recent
			// time.
			Assertions.assertTrue(Files.getLastModifiedTime(fs.getPath("/new")).toInstant().isAfter(beforeWrite.minusSeconds(60)));
		}
		try (FileChannel ch = FileChannel.open(file, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
			ch.write(ByteBuffer.wrap(new byte[]{1, 2, 3}));
			// The 50 ms pause before close means that a time taken at close would fail the 40 ms
			// check below, so the stored time must be that of the write.
			Thread.sleep(50);
		}
		FileTime written = Files.getLastModifiedTime(file);
		Assertions.assertFalse(written.toInstant().isBefore(beforeWrite));
		Assertions.assertTrue(written.toInstant().isBefore(Instant.now().minusMillis(40)));
		fs.close();
		fs = CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false));
		// The exact time must come back from disk after reopening, not from an in-memory value.
		Assertions.assertEquals(written, Files.getLastModifiedTime(fs.getPath("/file")));
	}

	@Test
	void dosAttributesWhereSupported() throws IOException {
		Path file = Files.writeString(fs.getPath("/file"), "x");
		// Whether DOS attributes exist depends on the file store holding the vault.
		boolean supported = Files.getFileStore(vault).supportsFileAttributeView(DosFileAttributeView.class);
		try {
			Files.getFileAttributeView(file, DosFileAttributeView.class).setHidden(true);
			Assertions.assertTrue(Files.readAttributes(file, DosFileAttributes.class).isHidden());
		} catch (IOException | UnsupportedOperationException e) {
			// A failure is accepted only when the store lacks the DOS view; the exception text is
			// the assertion message.
			Assertions.assertFalse(supported, e.toString());
		}
	}

}
