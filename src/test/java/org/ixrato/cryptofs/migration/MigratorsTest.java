/*
 * Tests vault format migration by building an old vault by hand in a temporary folder, running a
 * migrator, and checking the folder it leaves behind. oldVault writes a masterkey file with the
 * chosen version and passphrase, and returns the Cryptor that the layout helpers use to encrypt
 * names and contents, so it must run before writeLayout6, dataDir, base32Name, c9rName or encrypt.
 * Each test then runs either the whole chain from Migrators.get() or one VersionNMigrator. It
 * checks the result through assertions on paths and contents, through a CryptoFileSystem opened
 * over the vault, or by comparing snapshot maps taken before and after.
 */
package org.ixrato.cryptofs.migration;

import com.google.common.io.BaseEncoding;
import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.CryptoFileSystemProvider;
import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.migration.api.MigrationContinuationListener;
import org.ixrato.cryptofs.migration.api.MigrationContinuationListener.ContinuationResult;
import org.ixrato.cryptofs.migration.api.MigrationProgressListener;
import org.ixrato.cryptofs.migration.api.NoApplicableMigratorException;
import org.ixrato.cryptofs.migration.v6.Version6Migrator;
import org.ixrato.cryptofs.migration.v7.InvalidOldFilenameException;
import org.ixrato.cryptofs.migration.v7.Version7Migrator;
import org.ixrato.cryptofs.migration.v8.Version8Migrator;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;
import org.ixrato.cryptolib.api.InvalidPassphraseException;
import org.ixrato.cryptolib.api.Masterkey;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;
import org.junit.jupiter.api.RepeatedTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

class MigratorsTest {

	private static final String CONFIG = Constants.DEFAULT_VAULTCONFIG_FILENAME;
	/**
	 * Besides naming the file on disk, this name is the key id the version-8 config is expected to
	 * carry, as "masterkeyfile:" plus this name.
	 */
	private static final String MASTERKEY = "masterkey.ixrato";
	private static final String PASS = "pass";
	/**
	 * 204 characters, long enough that this test stores its encrypted name in the shortened .lng
	 * form for layout 6 and expects the .c9s form after layout 7.
	 */
	private static final String LONG_NAME = "long-" + "x".repeat(195) + ".txt";
	/**
	 * Lets every step go on; the cancel test uses CANCEL_ALWAYS instead.
	 */
	private static final MigrationContinuationListener PROCEED = event -> ContinuationResult.PROCEED;
	private static final MigrationProgressListener IGNORE = MigrationProgressListener.IGNORE;

	private final SecureRandom rnd = new SecureRandom();
	private final MasterkeyFileAccess keyFiles = new MasterkeyFileAccess(rnd);
	/**
	 * A random id for /sub, written as the content of its folder entry and hashed by dataDir to
	 * locate its data folder.
	 */
	private final String subDirId = UUID.randomUUID().toString();

	/**
	 * JUnit gives each test a new empty folder, so no test sees another test's vault.
	 */
	@TempDir
	Path vault;

	@ParameterizedTest
	@ValueSource(ints = {5, 6, 7})
	void oldFormatsNeedMigration(int version) throws Exception {
		// Only the masterkey file exists here; its version alone is expected to mark the vault as
		// needing migration.
		oldVault(version).close();
		assertTrue(Migrators.get().needsMigration(vault, CONFIG, MASTERKEY));
	}

	@Test
	void currentFormatNeedsNoMigrationAndAFolderWithoutVaultFails() throws Exception {
		// With no masterkey file or config in the folder, the check is expected to throw rather
		// than return false.
		assertThrows(NoSuchFileException.class, () -> Migrators.get().needsMigration(vault, CONFIG, MASTERKEY));
		Masterkey masterkey = Masterkey.generate(rnd);
		// Writes a current-format vault whose key id names MASTERKEY, after which no migration is
		// expected.
		CryptoFileSystemProvider.initialize(vault, CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(keyId -> masterkey.copy()).build(), URI.create("masterkeyfile:" + MASTERKEY));
		assertFalse(Migrators.get().needsMigration(vault, CONFIG, MASTERKEY));
	}

	@Test
	void migratesFormat5ToCurrentInOneCall() throws Exception {
		try (Cryptor cryptor = oldVault(5)) {
			writeLayout6(cryptor);
		}
		List<Double> fractions = new ArrayList<>();
		// The progress listener records every reported fraction so they can be range-checked
		// afterwards.
		Migrators.get().migrate(vault, CONFIG, MASTERKEY, PASS, (state, progress) -> fractions.add(progress), PROCEED);
		assertFalse(fractions.isEmpty());
		// The supplier message prints every fraction if one falls outside 0 to 1.
		assertTrue(fractions.stream().allMatch(f -> f >= 0.0 && f <= 1.0), fractions::toString);
		assertFalse(Migrators.get().needsMigration(vault, CONFIG, MASTERKEY));

		// the key loader finds the masterkey file through the key id the config names
		var properties = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(keyId -> {
			try {
				// For the key id "masterkeyfile:masterkey.ixrato", the scheme-specific part is
				// "masterkey.ixrato", which resolves to the migrated masterkey file in the vault.
				return keyFiles.load(vault.resolve(keyId.getSchemeSpecificPart()), PASS);
			} catch (IOException e) {
				// The key loader lambda cannot throw the checked IOException, so it is wrapped.
				throw new UncheckedIOException(e);
			}
		}).build();
		try (FileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, properties)) {
			assertEquals(Set.of("a.txt", "sub", "link", LONG_NAME), names(fs.getPath("/")));
			assertEquals("hello", Files.readString(fs.getPath("/a.txt")));
			assertEquals("world", Files.readString(fs.getPath("/sub/b.txt")));
			assertEquals("long", Files.readString(fs.getPath("/" + LONG_NAME)));
			assertEquals("a.txt", Files.readSymbolicLink(fs.getPath("/link")).toString());
		}
	}

	@Test
	void from5To6OnlyTheMasterkeyFileChangesAndABackupIsKept() throws Exception {
		try (Cryptor cryptor = oldVault(5)) {
			writeLayout6(cryptor);
		}
		// The snapshot is taken after the Cryptor is closed, so every file written by writeLayout6
		// is included.
		Map<String, String> before = snapshot();
		new Version6Migrator(rnd).migrate(vault, CONFIG, MASTERKEY, PASS, IGNORE, PROCEED);
		Map<String, String> after = snapshot();
		assertEquals(6, version());
		List<String> added = after.keySet().stream().filter(name -> !before.containsKey(name)).toList();
		// Exactly one new path may appear, the backup of the masterkey file.
		assertEquals(1, added.size());
		// remove returns the backup's contents, which must equal the old masterkey file byte for
		// byte, and it drops the backup from the map.
		assertEquals(before.get(MASTERKEY), after.remove(added.get(0)));
		before.remove(MASTERKEY);
		after.remove(MASTERKEY);
		// With both masterkey entries removed, everything else must be unchanged, so this step
		// rewrites only the masterkey file.
		assertEquals(before, after);
	}

	@Test
	void from6To7NodesGetTheNewLayoutAndMetadataIsRemoved() throws Exception {
		try (Cryptor cryptor = oldVault(6)) {
			writeLayout6(cryptor);
			// The migrator runs while the Cryptor is still open, because the expected new names
			// below are computed with it.
			new Version7Migrator(rnd).migrate(vault, CONFIG, MASTERKEY, PASS, IGNORE, PROCEED);
			Path root = dataDir(cryptor, "");
			Path sub = dataDir(cryptor, subDirId);
			assertTrue(Files.isRegularFile(root.resolve(c9rName(cryptor, "", "a.txt"))));
			// A folder becomes a directory named by its .c9r name, holding dir.c9r with the
			// child's dir id.
			assertEquals(subDirId, Files.readString(root.resolve(c9rName(cryptor, "", "sub")).resolve("dir.c9r")));
			assertTrue(Files.isRegularFile(root.resolve(c9rName(cryptor, "", "link")).resolve("symlink.c9r")));
			String longC9rName = c9rName(cryptor, "", LONG_NAME);
			// The expected shortened name is the base64url of the SHA-1 of the full .c9r name plus
			// ".c9s"; the full name is kept in name.c9s inside it.
			Path c9s = root.resolve(BaseEncoding.base64Url().encode(sha1(longC9rName)) + ".c9s");
			assertEquals(longC9rName, Files.readString(c9s.resolve("name.c9s")));
			assertTrue(Files.isRegularFile(c9s.resolve("contents.c9r")));
			// Four entries, one each for a.txt, sub, link and the long name, so nothing from the
			// old layout is left in the root data folder.
			assertEquals(4, names(root).size());
			assertEquals(Set.of(c9rName(cryptor, subDirId, "b.txt")), names(sub));
		}
		// The old name metadata tree under m is expected to be gone.
		assertFalse(Files.exists(vault.resolve("m")));
		assertEquals(7, version());
	}

	@Test
	void from7To8TheConfigNamesTheMasterkeyFile() throws Exception {
		oldVault(7).close();
		new Version8Migrator(rnd).migrate(vault, CONFIG, MASTERKEY, PASS, IGNORE, PROCEED);
		var config = VaultConfig.decode(Files.readString(vault.resolve(CONFIG)));
		assertEquals(URI.create("masterkeyfile:" + MASTERKEY), config.getKeyId());
		try (Masterkey masterkey = keyFiles.load(vault.resolve(MASTERKEY), PASS)) {
			// verify checks the config against the raw key bytes and the expected vault version 8.
			assertEquals(8, config.verify(masterkey.getEncoded(), 8).getVaultVersion());
		}
		// The masterkey file's own version field is expected to read 999 after this step, not 8.
		assertEquals(999, version());
	}

	@Test
	void from7To8AMasterkeyFileNameWithASpaceIsAKeyIdThatNamesIt() throws Exception {
		try (Masterkey masterkey = Masterkey.generate(rnd)) {
			// A version-7 masterkey file whose name contains a space.
			keyFiles.persist(masterkey, vault.resolve("my masterkey"), PASS, 7);
		}
		new Version8Migrator(rnd).migrate(vault, CONFIG, "my masterkey", PASS, IGNORE, PROCEED);
		// getSchemeSpecificPart decodes any percent escapes, so the key id must decode back to the
		// exact file name, space included.
		assertEquals("my masterkey", VaultConfig.decode(Files.readString(vault.resolve(CONFIG))).getKeyId().getSchemeSpecificPart());
	}

	@Test
	void cancelOrWrongPassphraseLeavesTheVaultUnchanged() throws Exception {
		try (Cryptor cryptor = oldVault(6)) {
			writeLayout6(cryptor);
		}
		Map<String, String> before = snapshot();
		// A cancelled migration is expected to return without throwing and leave every byte as it
		// was.
		Migrators.get().migrate(vault, CONFIG, MASTERKEY, PASS, IGNORE, MigrationContinuationListener.CANCEL_ALWAYS);
		assertEquals(before, snapshot());
		// The wrong passphrase must throw before anything is written, so the second snapshot still
		// matches.
		assertThrows(InvalidPassphraseException.class, () -> Migrators.get().migrate(vault, CONFIG, MASTERKEY, "wrong", IGNORE, PROCEED));
		assertEquals(before, snapshot());
	}

	@Test
	void unknownVersionHasNoMigrator() throws Exception {
		// A version-4 masterkey file is older than any migrator in the chain handles.
		oldVault(4).close();
		assertThrows(NoApplicableMigratorException.class, () -> Migrators.get().migrate(vault, CONFIG, MASTERKEY, PASS, IGNORE, PROCEED));
	}

	@RepeatedTest(8) // nodes are listed in the file system's order: some rounds list a readable node before the unreadable one
	void unreadableOldNameFailsBeforeAnyNodeIsMoved() throws Exception {
		try (Cryptor cryptor = oldVault(6)) {
			writeLayout6(cryptor);
			// The leading 0 matches the folder prefix used in writeLayout6, but "-" and "!" are
			// not base32 characters, so the name cannot be decrypted.
			Files.createFile(dataDir(cryptor, "").resolve("0NOT-BASE32!"));
		}
		Map<String, String> before = snapshot();
		assertThrows(InvalidOldFilenameException.class, () -> Migrators.get().migrate(vault, CONFIG, MASTERKEY, PASS, IGNORE, PROCEED));
		Map<String, String> after = snapshot();
		// Paths ending in .bkup are dropped, so backups are the only additions allowed; no node
		// may be moved.
		after.keySet().removeIf(name -> name.endsWith(".bkup"));
		assertEquals(before, after);
	}

	/**
	 * Persists a masterkey file with the given version and PASS; the caller owns the returned
	 * Cryptor and must close it.
	 */
	private Cryptor oldVault(int version) throws IOException {
		try (Masterkey masterkey = Masterkey.generate(rnd)) {
			keyFiles.persist(masterkey, vault.resolve(MASTERKEY), PASS, version);
			return Cryptor.create(masterkey, rnd);
		}
	}

	/**
	 * Layout 6: /a.txt, /sub/b.txt, /link -> a.txt and a file with a long name (stored under m/).
	 */
	private void writeLayout6(Cryptor cryptor) throws Exception {
		Path root = dataDir(cryptor, "");
		Files.write(root.resolve(base32Name(cryptor, "", "a.txt")), encrypt(cryptor, "hello"));
		// A folder is stored as a file named "0" plus its encrypted name, whose content is the
		// child's dir id.
		Files.writeString(root.resolve("0" + base32Name(cryptor, "", "sub")), subDirId);
		// sub's own data folder comes from hashing subDirId, and b.txt is encrypted with that id
		// as associated data.
		Files.write(dataDir(cryptor, subDirId).resolve(base32Name(cryptor, subDirId, "b.txt")), encrypt(cryptor, "world"));
		// A symlink is a file named "1S" plus its encrypted name, holding the encrypted target.
		Files.write(root.resolve("1S" + base32Name(cryptor, "", "link")), encrypt(cryptor, "a.txt"));
		String longName = base32Name(cryptor, "", LONG_NAME);
		// The stored name is the base32 of the SHA-1 of the full encrypted name, plus ".lng".
		String shortName = BaseEncoding.base32().encode(sha1(longName)) + ".lng";
		Files.write(root.resolve(shortName), encrypt(cryptor, "long"));
		// The full name is kept under m, nested by the first two and next two characters of the
		// short name, so a short name "ABCD…lng" lives at m/AB/CD/ABCD…lng.
		Path metadata = Files.createDirectories(vault.resolve("m").resolve(shortName.substring(0, 2)).resolve(shortName.substring(2, 4)));
		Files.writeString(metadata.resolve(shortName), longName);
	}

	private Path dataDir(Cryptor cryptor, String dirId) throws IOException {
		String hash = cryptor.fileNameCryptor().hashDirectoryId(dirId);
		// The data folder is d/<first two characters of the hashed id>/<the rest>; the root uses
		// dir id "". createDirectories makes this serve for both creating and locating the folder.
		return Files.createDirectories(vault.resolve("d").resolve(hash.substring(0, 2)).resolve(hash.substring(2)));
	}

	private static String base32Name(Cryptor cryptor, String dirId, String name) {
		// Layout 6 names are plain base32. Using the parent's dir id as associated data means the
		// same name in another folder encrypts differently.
		return cryptor.fileNameCryptor().encryptFilename(BaseEncoding.base32(), name, dirId.getBytes(UTF_8));
	}

	private static String c9rName(Cryptor cryptor, String dirId, String name) {
		// Layout 7 names use base64url plus the .c9r suffix, with the same associated data.
		return cryptor.fileNameCryptor().encryptFilename(BaseEncoding.base64Url(), name, dirId.getBytes(UTF_8)) + ".c9r";
	}

	private static byte[] encrypt(Cryptor cryptor, String contents) {
		FileHeader header = cryptor.fileHeaderCryptor().create();
		ByteBuffer headerBytes = cryptor.fileHeaderCryptor().encryptHeader(header);
		// The whole content goes into chunk 0, so it must fit in one cleartext chunk.
		ByteBuffer chunk = cryptor.fileContentCryptor().encryptChunk(UTF_8.encode(contents), 0, header);
		// The header bytes come first, followed by the single chunk, in a buffer sized exactly for
		// both.
		return ByteBuffer.allocate(headerBytes.remaining() + chunk.remaining()).put(headerBytes).put(chunk).array();
	}

	private static byte[] sha1(String s) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF_8));
	}

	private int version() throws IOException {
		// Reads the version field from the masterkey file without needing the passphrase.
		return MasterkeyFileAccess.readAllegedVaultVersion(Files.readAllBytes(vault.resolve(MASTERKEY)));
	}

	private static Set<String> names(Path dir) throws IOException {
		try (Stream<Path> children = Files.list(dir)) {
			return children.map(child -> child.getFileName().toString()).collect(Collectors.toSet());
		}
	}

	/**
	 * @return every path in the vault with the Base64 of its contents ("/" for folders)
	 */
	private Map<String, String> snapshot() throws IOException {
		// A TreeMap keeps the paths sorted, so a failed equality shows the differences in order.
		Map<String, String> result = new TreeMap<>();
		try (Stream<Path> paths = Files.walk(vault)) {
			for (Path path : paths.toList()) {
				// Folders map to "/" and files to the Base64 of their bytes, so equal maps mean
				// the same tree with the same contents.
				result.put(vault.relativize(path).toString(), Files.isDirectory(path) ? "/" : Base64.getEncoder().encodeToString(Files.readAllBytes(path)));
			}
		}
		return result;
	}

}
