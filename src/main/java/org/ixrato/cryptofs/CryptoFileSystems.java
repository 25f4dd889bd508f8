/*
 * Registers open vault file systems by normalized absolute folder path and allows at most one per
 * folder. Opening checks access, reads the config, and verifies it with the key from the
 * properties' key loader. It then checks that the encrypted root exists and builds a file-system
 * component from a shared builder. Closing file systems remove themselves by value.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.common.FileSystemCapabilityChecker;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.Masterkey;

import javax.inject.Inject;
import javax.inject.Singleton;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Keeps the open file systems, at most one per vault.
 */
@Singleton
class CryptoFileSystems {

	/**
	 * Keys are always normalized with normalize(), so "/v/../v" and "/v" name the same vault.
	 */
	private final ConcurrentMap<Path, CryptoFileSystemImpl> fileSystems = new ConcurrentHashMap<>();
	private final CryptoFileSystemComponent.Builder cryptoFileSystemComponentBuilder;
	private final FileSystemCapabilityChecker capabilityChecker;
	private final SecureRandom csprng;

	@Inject
	public CryptoFileSystems(CryptoFileSystemComponent.Builder cryptoFileSystemComponentBuilder, FileSystemCapabilityChecker capabilityChecker, SecureRandom csprng) {
		this.cryptoFileSystemComponentBuilder = cryptoFileSystemComponentBuilder;
		this.capabilityChecker = capabilityChecker;
		this.csprng = csprng;
	}

	public CryptoFileSystemImpl create(CryptoFileSystemProvider provider, Path pathToVault, CryptoFileSystemProperties properties) throws IOException {
		Path normalizedPathToVault = normalize(pathToVault);
		try {
			// compute runs atomically for the key, so two concurrent opens of one vault cannot
			// both succeed, and an exception thrown inside leaves the map unchanged.
			return fileSystems.compute(normalizedPathToVault, (path, existing) -> {
				if (existing != null) {
					throw new FileSystemAlreadyExistsException(path.toString());
				}
				try {
					return createNew(provider, path, properties);
				} catch (IOException e) {
					// The lambda cannot throw a checked exception, so the IOException is wrapped
					// here and unwrapped below.
					throw new UncheckedIOException(e);
				}
			});
		} catch (UncheckedIOException e) {
			throw e.getCause();
		}
	}

	private CryptoFileSystemImpl createNew(CryptoFileSystemProvider provider, Path pathToVault, CryptoFileSystemProperties properties) throws IOException {
		capabilityChecker.assertReadAccess(pathToVault);
		// Write access is only required when the file system is not read-only.
		if (!properties.readonly()) {
			capabilityChecker.assertWriteAccess(pathToVault);
		}
		String token = Files.readString(pathToVault.resolve(properties.vaultConfigFilename()), StandardCharsets.US_ASCII);
		VaultConfig.UnverifiedVaultConfig unverifiedConfig = VaultConfig.decode(token);
		// Starts as an empty array so the finally block can zero it even when loadKey throws.
		byte[] rawKey = new byte[0];
		try (Masterkey key = properties.keyLoader().loadKey(unverifiedConfig.getKeyId())) {
			rawKey = key.getEncoded();
			// Checks the token's signature with the raw key and the expected vault version before
			// any file is touched.
			VaultConfig config = unverifiedConfig.verify(rawKey, Constants.VAULT_VERSION);
			Cryptor cryptor = Cryptor.create(key, csprng);
			try {
				checkVaultRootExistence(pathToVault, cryptor);
				// The component builder is one shared mutable object, so concurrent opens of
				// different vaults must not interleave their setter calls.
				synchronized (cryptoFileSystemComponentBuilder) {
					return cryptoFileSystemComponentBuilder //
							.cryptor(cryptor) //
							.vaultConfig(config) //
							.provider(provider) //
							.pathToVault(pathToVault) //
							.properties(properties) //
							.build() //
							.cryptoFileSystem();
				}
			} catch (IOException | RuntimeException e) {
				// On failure the cryptor is destroyed here; on success it belongs to the new file
				// system.
				cryptor.destroy();
				throw e;
			}
		} finally {
			// Wipes the copy of the key bytes, whether opening succeeded or not.
			Arrays.fill(rawKey, (byte) 0);
		}
	}

	private void checkVaultRootExistence(Path pathToVault, Cryptor cryptor) throws ContentRootMissingException {
		Path vaultContentRootPath = CryptoPathMapper.resolveDirectory(pathToVault.resolve(Constants.DATA_DIR_NAME), cryptor, Constants.ROOT_DIR_ID);
		if (!Files.isDirectory(vaultContentRootPath)) {
			throw new ContentRootMissingException("The encrypted root directory of the vault " + pathToVault + " is missing.");
		}
	}

	public void remove(CryptoFileSystemImpl cryptoFileSystem) {
		// Removes by value, so the caller needs no key; if the file system is not registered,
		// nothing happens.
		fileSystems.values().remove(cryptoFileSystem);
	}

	public CryptoFileSystemImpl get(Path pathToVault) {
		CryptoFileSystemImpl fs = fileSystems.get(normalize(pathToVault));
		if (fs == null) {
			throw new FileSystemNotFoundException(pathToVault.toString());
		}
		return fs;
	}

	private static Path normalize(Path pathToVault) {
		return pathToVault.toAbsolutePath().normalize();
	}

}
