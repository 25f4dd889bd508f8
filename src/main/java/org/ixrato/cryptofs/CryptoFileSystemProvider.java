/*
 * Exposes encrypted vaults as Java NIO file systems reached through URIs of this provider's
 * scheme. The static helpers create a vault or open one through the NIO registry. The instance
 * methods turn URIs into vault folders through the shared CryptoFileSystems registry. Each path
 * operation checks that the path belongs to this provider, then hands it to that path's own file
 * system. Copy and move go to separate operation objects instead.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.Masterkey;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessMode;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NotDirectoryException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.ProviderMismatchException;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.spi.FileSystemProvider;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

/**
 * The entry point of the library: creates vaults ({@link #initialize(Path, CryptoFileSystemProperties, URI)}) and opens
 * them as file systems ({@link #newFileSystem(Path, CryptoFileSystemProperties)}), whose paths use the scheme {@value #SCHEME}.
 */
public class CryptoFileSystemProvider extends FileSystemProvider {

	static final String SCHEME = "ixrato";

	private final CryptoFileSystems fileSystems;
	private final MoveOperation moveOperation;
	private final CopyOperation copyOperation;

	/**
	 * Builds the Dagger graph once per provider with a fresh SecureRandom, so every file system
	 * opened through this provider shares one registry and one move and copy operation.
	 */
	public CryptoFileSystemProvider() {
		CryptoFileSystemProviderComponent component = DaggerCryptoFileSystemProviderComponent.builder().csprng(new SecureRandom()).build();
		this.fileSystems = component.fileSystems();
		this.moveOperation = component.moveOperation();
		this.copyOperation = component.copyOperation();
	}

	/**
	 * Opens the vault at the given folder as a file system.
	 *
	 * @throws VaultKeyInvalidException if the key does not match the vault config
	 * @throws VaultVersionMismatchException if the vault is of another format
	 * @throws ContentRootMissingException if the vault's root directory is gone
	 */
	public static CryptoFileSystem newFileSystem(Path pathToVault, CryptoFileSystemProperties properties) throws IOException {
		// FileSystems.newFileSystem finds the installed provider by the URI scheme, so this only
		// works when this provider is registered with the platform; the call then reaches
		// newFileSystem(URI, Map) below with the properties as env.
		return (CryptoFileSystem) FileSystems.newFileSystem(CryptoFileSystemUri.create(pathToVault), properties);
	}

	/**
	 * Creates a new vault in the given (existing) folder: writes the vault config, signed with the key that the properties'
	 * key loader gives for <code>keyId</code>, and the root directory.
	 */
	public static void initialize(Path pathToVault, CryptoFileSystemProperties properties, URI keyId) throws NotDirectoryException, IOException {
		// The vault folder must already exist; only the config file and the encrypted root
		// directory are created inside it.
		if (!Files.isDirectory(pathToVault)) {
			throw new NotDirectoryException(pathToVault.toString());
		}
		VaultConfig config = VaultConfig.createNew();
		// The key and cryptor are closed when the block ends, on success or failure.
		try (Masterkey key = properties.keyLoader().loadKey(keyId); //
			 Cryptor cryptor = Cryptor.create(key, new SecureRandom())) {
			// The config token is signed with the raw key bytes, and CryptoFileSystems later
			// verifies it against the same key.
			String token = config.toToken(keyId.toString(), key.getEncoded());
			// CREATE_NEW makes this fail with FileAlreadyExistsException if a config is already
			// there, so an existing vault's config is never overwritten.
			Files.writeString(pathToVault.resolve(properties.vaultConfigFilename()), token, StandardCharsets.US_ASCII, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
			// Creates the root directory at the same hashed location that CryptoFileSystems checks
			// when it opens the vault; without it, opening fails with ContentRootMissingException.
			Files.createDirectories(CryptoPathMapper.resolveDirectory(pathToVault.resolve(Constants.DATA_DIR_NAME), cryptor, Constants.ROOT_DIR_ID));
		}
	}

	@Override
	public String getScheme() {
		return SCHEME;
	}

	@Override
	public CryptoFileSystem newFileSystem(URI uri, Map<String, ?> env) throws IOException {
		// The registry throws FileSystemAlreadyExistsException if the vault folder is already
		// open.
		return fileSystems.create(this, CryptoFileSystemUri.parse(uri).pathToVault(), CryptoFileSystemProperties.wrap(env));
	}

	@Override
	public CryptoFileSystem getFileSystem(URI uri) {
		// Throws FileSystemNotFoundException unless the vault was opened earlier and is still
		// registered.
		return fileSystems.get(CryptoFileSystemUri.parse(uri).pathToVault());
	}

	@Override
	public Path getPath(URI uri) {
		CryptoFileSystemUri parsedUri = CryptoFileSystemUri.parse(uri);
		// The part of the URI inside the vault, "/" when empty, becomes a path of the open file
		// system; the vault must already be open.
		return fileSystems.get(parsedUri.pathToVault()).getPath(parsedUri.pathInsideVault());
	}

	@Override
	public SeekableByteChannel newByteChannel(Path cleartextPath, Set<? extends OpenOption> options, FileAttribute<?>... attrs) throws IOException {
		return newFileChannel(cleartextPath, options, attrs);
	}

	@Override
	public FileChannel newFileChannel(Path cleartextPath, Set<? extends OpenOption> options, FileAttribute<?>... attrs) throws IOException {
		// Relative paths are rejected with IllegalArgumentException, and paths of another provider
		// with ProviderMismatchException.
		return fileSystem(cleartextPath).newFileChannel(CryptoPath.castAndAssertAbsolute(cleartextPath), options, attrs);
	}

	@Override
	public DirectoryStream<Path> newDirectoryStream(Path cleartextDir, DirectoryStream.Filter<? super Path> filter) throws IOException {
		return fileSystem(cleartextDir).newDirectoryStream(CryptoPath.castAndAssertAbsolute(cleartextDir), filter);
	}

	@Override
	public void createDirectory(Path cleartextDir, FileAttribute<?>... attrs) throws IOException {
		fileSystem(cleartextDir).createDirectory(CryptoPath.castAndAssertAbsolute(cleartextDir), attrs);
	}

	@Override
	public void delete(Path cleartextPath) throws IOException {
		fileSystem(cleartextPath).delete(CryptoPath.castAndAssertAbsolute(cleartextPath));
	}

	@Override
	public void copy(Path cleartextSource, Path cleartextTarget, CopyOption... options) throws IOException {
		// Only the type and absoluteness of both paths are checked here; which file systems they
		// belong to is left to the copy operation.
		copyOperation.copy(CryptoPath.castAndAssertAbsolute(cleartextSource), CryptoPath.castAndAssertAbsolute(cleartextTarget), options);
	}

	@Override
	public void move(Path cleartextSource, Path cleartextTarget, CopyOption... options) throws IOException {
		moveOperation.move(CryptoPath.castAndAssertAbsolute(cleartextSource), CryptoPath.castAndAssertAbsolute(cleartextTarget), options);
	}

	@Override
	public boolean isSameFile(Path cleartextPath, Path cleartextPath2) throws IOException {
		// Because && binds tighter than ||, equal paths return true at once. Otherwise both paths
		// must share one file system instance and have equal real paths, and toRealPath throws if
		// either path is missing.
		return cleartextPath.equals(cleartextPath2) || cleartextPath.getFileSystem() == cleartextPath2.getFileSystem() //
				&& cleartextPath.toRealPath().equals(cleartextPath2.toRealPath());
	}

	@Override
	public boolean isHidden(Path cleartextPath) throws IOException {
		return fileSystem(cleartextPath).isHidden(CryptoPath.castAndAssertAbsolute(cleartextPath));
	}

	@Override
	public FileStore getFileStore(Path cleartextPath) {
		return fileSystem(cleartextPath).getFileStore();
	}

	@Override
	public void checkAccess(Path cleartextPath, AccessMode... modes) throws IOException {
		fileSystem(cleartextPath).checkAccess(CryptoPath.castAndAssertAbsolute(cleartextPath), modes);
	}

	@Override
	public void createSymbolicLink(Path cleartextPath, Path target, FileAttribute<?>... attrs) throws IOException {
		fileSystem(cleartextPath).createSymbolicLink(CryptoPath.castAndAssertAbsolute(cleartextPath), target, attrs);
	}

	@Override
	public Path readSymbolicLink(Path cleartextPath) throws IOException {
		return fileSystem(cleartextPath).readSymbolicLink(CryptoPath.castAndAssertAbsolute(cleartextPath));
	}

	@Override
	public <V extends FileAttributeView> V getFileAttributeView(Path cleartextPath, Class<V> type, LinkOption... options) {
		return fileSystem(cleartextPath).getFileAttributeView(CryptoPath.castAndAssertAbsolute(cleartextPath), type, options);
	}

	@Override
	public <A extends BasicFileAttributes> A readAttributes(Path cleartextPath, Class<A> type, LinkOption... options) throws IOException {
		return fileSystem(cleartextPath).readAttributes(CryptoPath.castAndAssertAbsolute(cleartextPath), type, options);
	}

	@Override
	public Map<String, Object> readAttributes(Path cleartextPath, String attributes, LinkOption... options) throws IOException {
		return fileSystem(cleartextPath).readAttributes(CryptoPath.castAndAssertAbsolute(cleartextPath), attributes, options);
	}

	@Override
	public void setAttribute(Path cleartextPath, String attribute, Object value, LinkOption... options) throws IOException {
		fileSystem(cleartextPath).setAttribute(CryptoPath.castAndAssertAbsolute(cleartextPath), attribute, value, options);
	}

	/**
	 * Compares against this exact provider instance, so a path from another instance of this class
	 * is rejected as well.
	 */
	private CryptoFileSystemImpl fileSystem(Path path) {
		FileSystem fileSystem = path.getFileSystem();
		if (fileSystem.provider() == this) {
			return (CryptoFileSystemImpl) fileSystem;
		}
		throw new ProviderMismatchException("Used a path from provider " + fileSystem.provider() + " with provider " + this);
	}

}
