package org.ixrato.cryptofs;

import org.ixrato.cryptolib.api.Masterkey;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.security.SecureRandom;
import java.util.stream.Stream;

/**
 * Creates and opens vaults for the tests.
 */
final class TestVaults {

	static final URI KEY_ID = URI.create("test:key");

	private TestVaults() {
	}

	static Masterkey newKey() {
		return Masterkey.generate(new SecureRandom());
	}

	/**
	 * An attribute that no file store can set when it creates a file.
	 */
	static final FileAttribute<Boolean> UNSUPPORTED_ATTRIBUTE = new FileAttribute<>() {
		@Override
		public String name() {
			return "unsupported:attribute";
		}

		@Override
		public Boolean value() {
			return true;
		}
	};

	static CryptoFileSystemProperties properties(Masterkey key, boolean readonly) {
		return CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(keyId -> key.copy()).withReadonly(readonly).build();
	}

	/**
	 * Creates a vault with a new key in the given folder and opens it.
	 */
	static CryptoFileSystem createAndOpen(Path vault) throws IOException {
		Masterkey key = newKey();
		CryptoFileSystemProvider.initialize(vault, properties(key, false), KEY_ID);
		return CryptoFileSystemProvider.newFileSystem(vault, properties(key, false));
	}

	/**
	 * @return the paths of every file and folder under the given folder, relative to it, sorted, one per line
	 */
	static String listVault(Path vault) throws IOException {
		try (Stream<Path> paths = Files.walk(vault)) {
			return paths.map(vault::relativize).map(Path::toString).sorted().reduce("", (a, b) -> a + b + "\n");
		}
	}

}
