/*
 * Tests reading and writing file contents through channels on an encrypted vault, using a new key
 * and vault for each test. It checks that names and contents reach disk only encrypted, and that
 * data round-trips across chunk boundaries and after reopening. It also covers positional writes
 * past the end, appends and truncation, several channels on one file, detection of tampered
 * ciphertext, channel mode rules, delete-on-close, and channels opened and closed concurrently.
 * Reopening closes the file system and opens the vault again with the same key, so later reads
 * must come from disk.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptolib.api.AuthenticationFailedException;
import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Stream;

import static java.nio.file.StandardOpenOption.APPEND;
import static java.nio.file.StandardOpenOption.CREATE;
import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.TRUNCATE_EXISTING;
import static java.nio.file.StandardOpenOption.WRITE;

/**
 * Writing and reading file contents.
 */
class FileChannelTest {

	/**
	 * 32 KiB, the unit the boundary and cache tests use to place offsets.
	 */
	private static final int CHUNK = 32 * 1024;

	@TempDir
	Path vault;
	private Masterkey key;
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

	private void reopen() throws IOException {
		fs.close();
		fs = CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false));
	}

	/**
	 * The fixed seed 42 gives the same bytes on every call with the same size, so tests call it
	 * again to rebuild the expected content.
	 */
	private static byte[] randomBytes(int size) {
		byte[] bytes = new byte[size];
		new Random(42).nextBytes(bytes);
		return bytes;
	}

	@Test
	void writeAndReadBackWithoutCleartextOnDisk() throws IOException {
		Files.write(fs.getPath("/secret-name.txt"), "secret-content".getBytes(StandardCharsets.UTF_8));
		Assertions.assertEquals("secret-content", new String(Files.readAllBytes(fs.getPath("/secret-name.txt")), StandardCharsets.UTF_8));

		// Neither the encrypted names in the vault listing nor any stored file may contain the
		// cleartext word.
		Assertions.assertFalse(TestVaults.listVault(vault).contains("secret"));
		try (Stream<Path> files = Files.walk(vault)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// ISO-8859-1 maps each byte to one character, so any byte sequence decodes and a
				// plain "secret" would be found.
				Assertions.assertFalse(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("secret"), file.toString());
			}
		}
	}

	@Test
	void severalChunksReadBackByteForByteAfterReopening() throws IOException {
		// 100000 bytes are three full chunks (98304) plus 1696 bytes, so the last chunk is
		// partial.
		byte[] content = randomBytes(100_000);
		Files.write(fs.getPath("/big.bin"), content);
		reopen();
		Assertions.assertEquals(100_000, Files.size(fs.getPath("/big.bin")));
		Assertions.assertArrayEquals(content, Files.readAllBytes(fs.getPath("/big.bin")));
	}

	@Test
	void positionalReadAndWriteInTheMiddleAndPastTheEnd() throws IOException {
		Path file = fs.getPath("/file.bin");
		try (FileChannel ch = FileChannel.open(file, CREATE_NEW, READ, WRITE)) {
			ch.write(ByteBuffer.wrap("hello world".getBytes(StandardCharsets.US_ASCII)));
			ch.write(ByteBuffer.wrap("W".getBytes(StandardCharsets.US_ASCII)), 6);
			// Writing at 15 past the 11-byte end leaves positions 11 to 14 as zero bytes and gives
			// size 16.
			ch.write(ByteBuffer.wrap("!".getBytes(StandardCharsets.US_ASCII)), 15);
			Assertions.assertEquals(16, ch.size());
			ByteBuffer buf = ByteBuffer.allocate(5);
			ch.read(buf, 6);
			Assertions.assertEquals("World", new String(buf.array(), StandardCharsets.US_ASCII));
		}
		Assertions.assertArrayEquals("hello World\0\0\0\0!".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(file));
		try (var ch = Files.newByteChannel(file, READ)) {
			// Reading at a position equal to the size returns -1 for end of file.
			Assertions.assertEquals(-1, ch.position(16).read(ByteBuffer.allocate(1)));
		}
	}

	@Test
	void appendTruncateExistingAndTruncate() throws IOException {
		Path file = fs.getPath("/file.txt");
		Files.writeString(file, "abc");
		Files.writeString(file, "def", APPEND);
		Assertions.assertEquals("abcdef", Files.readString(file));
		try (FileChannel ch = FileChannel.open(file, WRITE)) {
			// Truncating to 2 keeps "ab" and drops the rest.
			ch.truncate(2);
			Assertions.assertEquals(2, ch.size());
		}
		Assertions.assertEquals("ab", Files.readString(file));
		Files.writeString(file, "x", TRUNCATE_EXISTING, WRITE);
		Assertions.assertEquals("x", Files.readString(file));
	}

	@Test
	void twoChannelsSeeEachOthersWrites() throws IOException {
		Path file = fs.getPath("/shared.txt");
		try (FileChannel writer = FileChannel.open(file, CREATE, WRITE); FileChannel reader = FileChannel.open(file, READ)) {
			// CHUNK + 10 bytes run 10 bytes into a second chunk, and the reader must see the new
			// size before the writer is closed.
			writer.write(ByteBuffer.wrap(randomBytes(CHUNK + 10)));
			Assertions.assertEquals(CHUNK + 10, reader.size());
			ByteBuffer buf = ByteBuffer.allocate(CHUNK + 10);
			// Keeps reading until the buffer is full or a read returns no bytes.
			while (buf.hasRemaining() && reader.read(buf) > 0) {
			}
			Assertions.assertArrayEquals(randomBytes(CHUNK + 10), buf.array());
		}
	}

	@Test
	void truncatingWhileAnotherChannelIsOpenKeepsTheHeader() throws IOException {
		Path file = fs.getPath("/file.txt");
		try (FileChannel first = FileChannel.open(file, CREATE_NEW, WRITE)) {
			first.write(ByteBuffer.wrap("first".getBytes(StandardCharsets.UTF_8)));
			// The truncating write goes through a second channel while the first one is still
			// open.
			Files.writeString(file, "second");
		}
		// Closing the first channel must not bring back its own content over the later write.
		Assertions.assertEquals("second", Files.readString(file));
	}

	@Test
	void writesAcrossAndExactlyOnChunkBoundaries() throws IOException {
		Path exact = fs.getPath("/exact.bin");
		Files.write(exact, randomBytes(CHUNK));
		Path crossing = fs.getPath("/crossing.bin");
		Files.write(crossing, new byte[CHUNK + 100]);
		try (FileChannel ch = FileChannel.open(crossing, WRITE)) {
			// The 20 bytes start 10 bytes before the end of the first chunk, so 10 land in each
			// chunk.
			ch.write(ByteBuffer.wrap(randomBytes(20)), CHUNK - 10);
		}
		reopen();
		Assertions.assertArrayEquals(randomBytes(CHUNK), Files.readAllBytes(fs.getPath("/exact.bin")));
		byte[] expected = new byte[CHUNK + 100];
		System.arraycopy(randomBytes(20), 0, expected, CHUNK - 10, 20);
		Assertions.assertArrayEquals(expected, Files.readAllBytes(fs.getPath("/crossing.bin")));
	}

	@Test
	void chunksLeavingTheCacheAreSavedAndLoadedAgain() throws IOException {
		byte[] content = randomBytes(10 * CHUNK);
		try (FileChannel ch = FileChannel.open(fs.getPath("/file.bin"), CREATE_NEW, READ, WRITE)) {
			for (int i = 9; i >= 0; i--) {
				// Ten chunks are written from the last to the first, each at its own offset, so
				// the file is built from its end.
				ch.write(ByteBuffer.wrap(content, i * CHUNK, CHUNK), (long) i * CHUNK);
			}
			ByteBuffer first = ByteBuffer.allocate(CHUNK);
			ch.read(first, 0);
			Assertions.assertArrayEquals(Arrays.copyOf(content, CHUNK), first.array());
		}
		// After closing, every chunk written must be on disk with its exact content.
		Assertions.assertArrayEquals(content, Files.readAllBytes(fs.getPath("/file.bin")));
	}

	@Test
	void tamperedChunkFailsToRead() throws IOException {
		Files.write(fs.getPath("/file.bin"), randomBytes(1000));
		fs.close();
		Path ciphertextFile;
		try (Stream<Path> files = Files.walk(vault.resolve("d"))) {
			ciphertextFile = files.filter(p -> p.toString().endsWith(".c9r")).findFirst().orElseThrow();
		}
		byte[] ciphertext = Files.readAllBytes(ciphertextFile);
		// Flips one bit 20 bytes before the end of the 1000-byte file's ciphertext, inside its
		// only content chunk.
		ciphertext[ciphertext.length - 20] ^= 0x01;
		Files.write(ciphertextFile, ciphertext);
		fs = CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false));
		Assertions.assertThrows(AuthenticationFailedException.class, () -> Files.readAllBytes(fs.getPath("/file.bin")));
	}

	@Test
	void contradictoryOptionsAndWrongChannelModesAreRejected() throws IOException {
		Path file = Files.writeString(fs.getPath("/file.txt"), "abc");
		// READ with APPEND, and APPEND with TRUNCATE_EXISTING, are contradictory combinations that
		// the channel contract rejects.
		Assertions.assertThrows(IllegalArgumentException.class, () -> FileChannel.open(file, READ, APPEND));
		Assertions.assertThrows(IllegalArgumentException.class, () -> FileChannel.open(file, APPEND, TRUNCATE_EXISTING));
		try (FileChannel reader = FileChannel.open(file, READ); FileChannel writer = FileChannel.open(file, WRITE)) {
			Assertions.assertThrows(NonWritableChannelException.class, () -> reader.write(ByteBuffer.allocate(1)));
			Assertions.assertThrows(NonReadableChannelException.class, () -> writer.read(ByteBuffer.allocate(1)));
			// transferTo needs to read its source, so a write-only channel throws.
			Assertions.assertThrows(NonReadableChannelException.class, () -> writer.transferTo(3, 1, writer));
		}
		Assertions.assertEquals("abc", Files.readString(file));
	}

	@Test
	void createNewOnExistingAndReadingMissingFileFail() throws IOException {
		Files.writeString(fs.getPath("/file.txt"), "a");
		Assertions.assertThrows(FileAlreadyExistsException.class, () -> Files.writeString(fs.getPath("/file.txt"), "b", StandardOpenOption.CREATE_NEW));
		Assertions.assertThrows(NoSuchFileException.class, () -> Files.readAllBytes(fs.getPath("/missing.txt")));
		Files.createDirectory(fs.getPath("/dir"));
		Assertions.assertThrows(FileAlreadyExistsException.class, () -> Files.createFile(fs.getPath("/dir")));
		Files.createSymbolicLink(fs.getPath("/dangling"), fs.getPath("/missing"));
		// A dangling link occupies its name, so creating a file there fails and does not create
		// the link's target.
		Assertions.assertThrows(FileAlreadyExistsException.class, () -> Files.createFile(fs.getPath("/dangling")));
		Assertions.assertFalse(Files.exists(fs.getPath("/missing")));
		Path link = Files.createSymbolicLink(fs.getPath("/link"), fs.getPath("/file.txt"));
		// DELETE_ON_CLOSE through a symbolic link is refused, and the target stays intact.
		Assertions.assertThrows(FileSystemException.class, () -> FileChannel.open(link, READ, StandardOpenOption.DELETE_ON_CLOSE).close());
		Assertions.assertEquals("a", Files.readString(fs.getPath("/file.txt")));
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void deleteOnCloseWaitsForTheLastChannelAndTransferToStopsAtTheSizeItHadBefore() throws IOException {
		Path file = fs.getPath("/temp.txt");
		FileChannel other;
		try (FileChannel ch = FileChannel.open(file, CREATE_NEW, WRITE, StandardOpenOption.DELETE_ON_CLOSE)) {
			ch.write(ByteBuffer.wrap("abc".getBytes(StandardCharsets.UTF_8)));
			// A second channel is opened while the delete-on-close channel is still open and stays
			// open after that channel closes.
			other = FileChannel.open(file, READ, WRITE);
		}
		try (other) {
			other.position(3);
			// Copies from position 0 into the same channel at position 3, and stops after the 3
			// bytes the file held when the call began, giving size 6 rather than an endless copy.
			Assertions.assertEquals(3, other.transferTo(0, Long.MAX_VALUE, other));
			Assertions.assertEquals(6, other.size());
		}
		// The file disappears only once its last channel is closed, and its name can then be used
		// again.
		Assertions.assertFalse(Files.exists(file));
		Files.writeString(file, "new", CREATE_NEW, WRITE);
		Assertions.assertEquals("new", Files.readString(file));
	}

	@Test
	void truncatedLastChunkLeavingTheCacheIsReadBack() throws IOException {
		Path file = Files.write(fs.getPath("/file.bin"), randomBytes(8 * CHUNK));
		try (FileChannel ch = FileChannel.open(file, READ, WRITE)) {
			// Cuts 8 chunks down to 7 chunks minus one byte, so the new last chunk is partial.
			ch.truncate(7 * CHUNK - 1);
			ByteBuffer buf = ByteBuffer.allocate(7 * CHUNK - 1);
			while (buf.hasRemaining() && ch.read(buf) > 0) {
				// read until full
			}
			Assertions.assertArrayEquals(Arrays.copyOf(randomBytes(8 * CHUNK), 7 * CHUNK - 1), buf.array());
		}
	}

	@Test
	void openFileCanNotBeDeletedAndAFailedOpenLeavesNothingOpen() throws IOException {
		Path file = Files.writeString(fs.getPath("/file.txt"), "old");
		try (FileChannel ch = FileChannel.open(file, READ)) {
			// Deleting a file while one of its channels is open fails; after that channel is
			// closed the delete succeeds.
			Assertions.assertThrows(FileSystemException.class, () -> Files.delete(file));
		}
		Files.delete(file);
		// A create with an unsupported attribute throws, and the move that follows shows the name
		// was left free.
		Assertions.assertThrows(UnsupportedOperationException.class, () -> Files.createFile(file, TestVaults.UNSUPPORTED_ATTRIBUTE));
		Files.move(Files.writeString(fs.getPath("/other.txt"), "other"), file);
		Assertions.assertEquals("other", Files.readString(file));
	}

	@Test
	void closingAChannelDisturbsNoOtherChannelOfTheFile() throws Exception {
		Path file = Files.write(fs.getPath("/file.bin"), new byte[20 * CHUNK]);
		// One background thread opens and closes 5000 read channels while the main channel keeps
		// reading.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try (FileChannel ch = FileChannel.open(file, READ, WRITE)) {
			Future<?> readers = executor.submit(() -> {
				for (int i = 0; i < 5000; i++) {
					FileChannel.open(file, READ).close();
				}
				return null;
			});
			Random random = new Random(42);
			while (!readers.isDone()) {
				// Reads one byte at the start of a random chunk from 0 to 19.
				ch.read(ByteBuffer.allocate(1), (long) random.nextInt(20) * CHUNK);
			}
			// Rethrows any exception thrown in the background thread.
			readers.get();
		} finally {
			executor.shutdown();
		}
	}

}
