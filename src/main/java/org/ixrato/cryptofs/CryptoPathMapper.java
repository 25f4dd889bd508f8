/*
 * Translates absolute cleartext paths into the vault's ciphertext layout. A directory's ciphertext
 * folder is derived from the hash of its directory id, and a node's name is encrypted with the
 * parent directory's id. Long names are shortened through LongFileNameProvider. Directory lookups
 * walk up to the root and cache each level in a bounded cache, which callers must invalidate after
 * moves or deletions.
 */
package org.ixrato.cryptofs;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.io.BaseEncoding;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Optional;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Maps absolute cleartext paths to their ciphertext directories and nodes.
 */
@CryptoFileSystemScoped
public class CryptoPathMapper {

	/**
	 * Caps the number of cached directory mappings; the cache evicts entries beyond this size.
	 */
	private static final int MAX_CACHED_DIRS = 5000;
	private static final LinkOption NOFOLLOW = LinkOption.NOFOLLOW_LINKS;

	private final Cryptor cryptor;
	private final Path dataRoot;
	private final DirectoryIdProvider dirIdProvider;
	private final LongFileNameProvider longFileNameProvider;
	private final VaultConfig vaultConfig;
	private final Cache<CryptoPath, CiphertextDirectory> ciphertextDirectories;
	private final CiphertextDirectory rootDirectory;

	@Inject
	public CryptoPathMapper(Path pathToVault, Cryptor cryptor, DirectoryIdProvider dirIdProvider, LongFileNameProvider longFileNameProvider, VaultConfig vaultConfig) {
		this.cryptor = cryptor;
		this.dataRoot = pathToVault.resolve(Constants.DATA_DIR_NAME);
		this.dirIdProvider = dirIdProvider;
		this.longFileNameProvider = longFileNameProvider;
		this.vaultConfig = vaultConfig;
		this.ciphertextDirectories = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_DIRS).build();
		// The root's mapping is computed once here from the fixed root id and is never put into
		// the cache.
		this.rootDirectory = new CiphertextDirectory(Constants.ROOT_DIR_ID, resolveDirectory(Constants.ROOT_DIR_ID));
	}

	/**
	 * @throws FileAlreadyExistsException if any node exists under the path's name
	 */
	public void assertNonExisting(CryptoPath cleartextPath) throws FileAlreadyExistsException, IOException {
		// The root always exists. For other paths the raw ciphertext node, the shortened one if
		// the name was shortened, is checked without following links.
		if (isRoot(cleartextPath) || Files.exists(getCiphertextFilePath(cleartextPath).getRawPath(), NOFOLLOW)) {
			throw new FileAlreadyExistsException(cleartextPath.toString());
		}
	}

	/**
	 * @throws NoSuchFileException if the path does not denote a file, directory or symlink
	 */
	public CiphertextFileType getCiphertextFileType(CryptoPath cleartextPath) throws NoSuchFileException, IOException {
		if (isRoot(cleartextPath)) {
			return CiphertextFileType.DIRECTORY;
		}
		try {
			CiphertextFilePath ciphertextPath = getCiphertextFilePath(cleartextPath);
			BasicFileAttributes attrs = Files.readAttributes(ciphertextPath.getRawPath(), BasicFileAttributes.class, NOFOLLOW);
			// A ciphertext node that is a folder is a directory, a symlink or a shortened file,
			// depending on which marker file it holds, checked in that order.
			if (attrs.isDirectory()) {
				if (Files.exists(ciphertextPath.getDirFilePath(), NOFOLLOW)) {
					return CiphertextFileType.DIRECTORY;
				} else if (Files.exists(ciphertextPath.getSymlinkFilePath(), NOFOLLOW)) {
					return CiphertextFileType.SYMLINK;
				} else if (ciphertextPath.isShortened() && Files.exists(ciphertextPath.getFilePath(), NOFOLLOW)) {
					return CiphertextFileType.FILE;
				}
			} else if (attrs.isRegularFile() && !ciphertextPath.isShortened()) {
				return CiphertextFileType.FILE;
			}
		} catch (NoSuchFileException e) {
			// missing node or missing parent directory
		}
		// A node whose type cannot be told apart is reported as missing, just like an absent one.
		throw new NoSuchFileException(cleartextPath.toString());
	}

	public CiphertextFilePath getCiphertextFilePath(CryptoPath cleartextPath) throws IOException {
		CryptoPath parentPath = cleartextPath.getParent();
		// A root has no parent, and neither does a relative single name; only absolute paths with
		// at least one name get this far.
		if (parentPath == null || isRoot(cleartextPath)) {
			throw new IllegalArgumentException("Path has no parent: " + cleartextPath);
		}
		CiphertextDirectory parent = getCiphertextDir(parentPath);
		return getCiphertextFilePath(parent.path(), parent.dirId(), cleartextPath.getFileName().toString());
	}

	/**
	 * @return the node of {@code cleartextName} in the given ciphertext directory, shortened if its name exceeds the vault's threshold
	 */
	public CiphertextFilePath getCiphertextFilePath(Path parentCiphertextDir, String parentDirId, String cleartextName) {
		// The parent's directory id is passed as associated data, so the same name in two
		// directories encrypts to different ciphertext names.
		String encrypted = cryptor.fileNameCryptor().encryptFilename(BaseEncoding.base64Url(), cleartextName, parentDirId.getBytes(UTF_8));
		String c9rName = encrypted + Constants.CIPHERTEXT_FILE_SUFFIX;
		Path c9rPath = parentCiphertextDir.resolve(c9rName);
		// The whole name, suffix included, is compared with the vault's threshold; longer names
		// are stored under the deflated path returned by LongFileNameProvider.
		if (c9rName.length() > vaultConfig.getShorteningThreshold()) {
			LongFileNameProvider.DeflatedFileName deflated = longFileNameProvider.deflate(c9rPath);
			return new CiphertextFilePath(deflated.c9sPath, Optional.of(deflated));
		}
		return new CiphertextFilePath(c9rPath, Optional.empty());
	}

	/**
	 * Drops the cached directories of the path and of everything below it.
	 */
	public synchronized void invalidatePathMapping(CryptoPath cleartextPath) {
		// Because startsWith requires equal absoluteness and the same file system, an absolute key
		// is dropped only when the given path is an absolute prefix of it.
		ciphertextDirectories.asMap().keySet().removeIf(p -> p.startsWith(cleartextPath));
	}

	/**
	 * Called after a move; the mappings below both paths are looked up afresh when next needed.
	 */
	public void movePathMapping(CryptoPath cleartextSrc, CryptoPath cleartextDst) {
		// The destination is cleared too, because it may have held cached mappings that the move
		// replaced.
		invalidatePathMapping(cleartextSrc);
		invalidatePathMapping(cleartextDst);
	}

	/**
	 * @param cleartextPath an absolute path denoting a directory
	 * @throws NoSuchFileException if a directory on the way is missing
	 */
	public synchronized CiphertextDirectory getCiphertextDir(CryptoPath cleartextPath) throws IOException {
		if (isRoot(cleartextPath)) {
			return rootDirectory;
		}
		CiphertextDirectory cached = ciphertextDirectories.getIfPresent(cleartextPath);
		if (cached != null) {
			return cached;
		}
		// Recurses towards the root and caches every level on the way. For "/a/b", "/a" is
		// resolved first, from the cache if possible, then b's directory id is read from its dir
		// file inside a's ciphertext folder.
		CiphertextDirectory parent = getCiphertextDir(cleartextPath.getParent());
		CiphertextFilePath node = getCiphertextFilePath(parent.path(), parent.dirId(), cleartextPath.getFileName().toString());
		String dirId = dirIdProvider.load(node.getDirFilePath());
		CiphertextDirectory dir = new CiphertextDirectory(dirId, resolveDirectory(dirId));
		ciphertextDirectories.put(cleartextPath, dir);
		return dir;
	}

	/**
	 * @return {@code d/XX/YYYY...} for the directory id's hash
	 */
	public Path resolveDirectory(String dirId) {
		return resolveDirectory(dataRoot, cryptor, dirId);
	}

	static Path resolveDirectory(Path dataRoot, Cryptor cryptor, String dirId) {
		String dirHash = cryptor.fileNameCryptor().hashDirectoryId(dirId);
		// The hash is split after two characters: a hash starting "ABCD" becomes dataRoot/AB/CD...
		// with the rest of the hash as the second name.
		return dataRoot.resolve(dirHash.substring(0, 2)).resolve(dirHash.substring(2));
	}

	private static boolean isRoot(CryptoPath cleartextPath) {
		// Only the root has no names, provided the path is absolute as the callers require.
		return cleartextPath.getNameCount() == 0;
	}

	public record CiphertextDirectory(String dirId, Path path) {
	}

}
