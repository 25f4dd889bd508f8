/*
 * Tests creating and opening vaults through the provider. Initialization must write a config token
 * signed with the key and a root ciphertext directory two levels below the data directory. Opening
 * must work both by path and by URI, also for a directory name that needs escaping. It must fail
 * with distinct exceptions for a wrong key, a config of another format, and a missing root
 * directory.
 */
package org.ixrato.cryptofs;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptolib.api.Masterkey;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Creating and opening vaults.
 */
class CryptoFileSystemProviderTest {

	@TempDir
	Path vault;

	@Test
	void initializeWritesSignedConfigAndRootDirectory() throws IOException {
		Masterkey key = TestVaults.newKey();
		CryptoFileSystemProvider.initialize(vault, TestVaults.properties(key, false), TestVaults.KEY_ID);

		String token = Files.readString(vault.resolve(Constants.DEFAULT_VAULTCONFIG_FILENAME));
		// Decoding reads the claims without checking the signature; verifying with the key then
		// confirms the signature and the format.
		VaultConfig.UnverifiedVaultConfig config = VaultConfig.decode(token);
		Assertions.assertEquals(TestVaults.KEY_ID, config.getKeyId());
		Assertions.assertEquals(Constants.VAULT_VERSION, config.verify(key.getEncoded(), Constants.VAULT_VERSION).getVaultVersion());
		try (Stream<Path> dataDirs = Files.walk(vault.resolve(Constants.DATA_DIR_NAME), 2)) {
			// Picks an entry exactly two levels below the data directory, which is the root's
			// ciphertext directory.
			Path rootDir = dataDirs.filter(p -> vault.resolve(Constants.DATA_DIR_NAME).relativize(p).getNameCount() == 2).findFirst().orElseThrow();
			// The parent name is 2 characters and the directory name is 30 characters, both from
			// the base32 alphabet A-Z and 2-7.
			Assertions.assertTrue(rootDir.getParent().getFileName().toString().matches("[A-Z2-7]{2}"));
			Assertions.assertTrue(rootDir.getFileName().toString().matches("[A-Z2-7]{30}"));
		}
	}

	@Test
	void openByPathAndByUri() throws IOException {
		// A space, a non-ASCII letter and a '#' in the name check that the path and URI forms are
		// encoded and decoded consistently.
		vault = Files.createDirectory(vault.resolve("my vault \u00fc#1"));
		Masterkey key = TestVaults.newKey();
		CryptoFileSystemProvider.initialize(vault, TestVaults.properties(key, false), TestVaults.KEY_ID);
		try (CryptoFileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false))) {
			Files.writeString(fs.getPath("/a.txt"), "content");
			Assertions.assertEquals(vault.toAbsolutePath(), fs.getPathToVault());
			// A vault that is already open cannot be opened a second time until the first file
			// system is closed.
			Assertions.assertThrows(FileSystemAlreadyExistsException.class, () -> CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false)));
		}
		try (FileSystem fs = FileSystems.newFileSystem(CryptoFileSystemUri.create(vault), TestVaults.properties(key, false))) {
			Assertions.assertEquals("content", Files.readString(fs.getPath("/a.txt")));
		}
	}

	@Test
	void openFailsWithWrongKeyOtherFormatOrMissingRoot() throws IOException {
		Masterkey key = TestVaults.newKey();
		CryptoFileSystemProvider.initialize(vault, TestVaults.properties(key, false), TestVaults.KEY_ID);

		// A freshly generated key cannot verify the signature.
		Assertions.assertThrows(VaultKeyInvalidException.class, () -> CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(TestVaults.newKey(), false)));

		Path configFile = vault.resolve(Constants.DEFAULT_VAULTCONFIG_FILENAME);
		String token = Files.readString(configFile);
		// Correctly signed with the right key but claiming format 7, so only the version check can
		// fail.
		Files.writeString(configFile, JWT.create().withKeyId(TestVaults.KEY_ID.toString()).withJWTId("id").withClaim("format", 7).withClaim("shorteningThreshold", Constants.DEFAULT_SHORTENING_THRESHOLD) //
				.sign(Algorithm.HMAC256(key.getEncoded())));
		Assertions.assertThrows(VaultVersionMismatchException.class, () -> CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false)));

		// The original token is restored so that the next failure can only come from the missing
		// data.
		Files.writeString(configFile, token);
		try (Stream<Path> dataDirs = Files.walk(vault.resolve(Constants.DATA_DIR_NAME))) {
			// Reverse order visits children before their parents, so every delete meets an empty
			// directory.
			dataDirs.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		Assertions.assertThrows(ContentRootMissingException.class, () -> CryptoFileSystemProvider.newFileSystem(vault, TestVaults.properties(key, false)));
	}

}
