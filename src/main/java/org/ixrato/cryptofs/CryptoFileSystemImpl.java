/*
 * Carries out the file system of one vault. Each operation first checks that the file system is
 * open, and those that change state also check the read-only flag. Symlinks in the cleartext path
 * are then resolved, CryptoPathMapper maps the result to ciphertext nodes, and plain Files calls
 * act on the vault folder. OpenCryptoFiles holds the open files; delete and move consult it before
 * touching an open file. After deletes and moves, path mappings are invalidated or moved so later
 * lookups see the new layout. close clears the open flag and hands four cleanup steps to
 * finallyUtil.guaranteeInvocationOf.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptofs.CryptoPathMapper.CiphertextDirectory;
import org.ixrato.cryptofs.attr.AttributeByNameProvider;
import org.ixrato.cryptofs.attr.AttributeProvider;
import org.ixrato.cryptofs.attr.AttributeViewProvider;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.common.FinallyUtil;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter;
import org.ixrato.cryptofs.dir.DirectoryStreamFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;
import org.ixrato.cryptofs.fh.OpenCryptoFiles.TwoPhaseMove;
import org.ixrato.cryptolib.api.Cryptor;
import com.google.common.collect.Iterators;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.AccessMode;
import java.nio.file.ClosedFileSystemException;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileStore;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

@CryptoFileSystemScoped
class CryptoFileSystemImpl extends CryptoFileSystem {

	/**
	 * Candidate view names; supportedFileAttributeViews keeps those the store supports, so "basic"
	 * is always among them.
	 */
	private static final Set<String> ATTRIBUTE_VIEW_NAMES = Set.of("basic", "posix", "dos", "owner");

	private final CryptoFileSystemProvider provider;
	private final CryptoFileSystems cryptoFileSystems;
	private final Path pathToVault;
	private final Cryptor cryptor;
	private final CryptoFileStore fileStore;
	private final CryptoFileSystemStats stats;
	private final CryptoPathMapper cryptoPathMapper;
	private final CryptoPathFactory cryptoPathFactory;
	private final PathMatcherFactory pathMatcherFactory;
	private final DirectoryStreamFactory directoryStreamFactory;
	private final DirectoryIdProvider dirIdProvider;
	private final AttributeProvider fileAttributeProvider;
	private final AttributeByNameProvider fileAttributeByNameProvider;
	private final AttributeViewProvider fileAttributeViewProvider;
	private final OpenCryptoFiles openCryptoFiles;
	private final Symlinks symlinks;
	private final FinallyUtil finallyUtil;
	private final CiphertextDirectoryDeleter ciphertextDirDeleter;
	private final ReadonlyFlag readonlyFlag;
	/**
	 * Built once in the constructor. getRootPath returns it without assertOpen, so it is still
	 * usable after close.
	 */
	private final CryptoPath rootPath;

	/**
	 * volatile so that a close on one thread is seen by assertOpen on other threads.
	 */
	private volatile boolean open = true;

	@Inject
	public CryptoFileSystemImpl(CryptoFileSystemProvider provider, CryptoFileSystems cryptoFileSystems, Path pathToVault, Cryptor cryptor, //
								CryptoFileStore fileStore, CryptoFileSystemStats stats, CryptoPathMapper cryptoPathMapper, CryptoPathFactory cryptoPathFactory, //
								PathMatcherFactory pathMatcherFactory, DirectoryStreamFactory directoryStreamFactory, DirectoryIdProvider dirIdProvider, //
								AttributeProvider fileAttributeProvider, AttributeByNameProvider fileAttributeByNameProvider, AttributeViewProvider fileAttributeViewProvider, //
								OpenCryptoFiles openCryptoFiles, Symlinks symlinks, FinallyUtil finallyUtil, CiphertextDirectoryDeleter ciphertextDirDeleter, ReadonlyFlag readonlyFlag, //
								CryptoFileSystemProperties fileSystemProperties) {
		this.provider = provider;
		this.cryptoFileSystems = cryptoFileSystems;
		this.pathToVault = pathToVault;
		this.cryptor = cryptor;
		this.fileStore = fileStore;
		this.stats = stats;
		this.cryptoPathMapper = cryptoPathMapper;
		this.cryptoPathFactory = cryptoPathFactory;
		this.pathMatcherFactory = pathMatcherFactory;
		this.directoryStreamFactory = directoryStreamFactory;
		this.dirIdProvider = dirIdProvider;
		this.fileAttributeProvider = fileAttributeProvider;
		this.fileAttributeByNameProvider = fileAttributeByNameProvider;
		this.fileAttributeViewProvider = fileAttributeViewProvider;
		this.openCryptoFiles = openCryptoFiles;
		this.symlinks = symlinks;
		this.finallyUtil = finallyUtil;
		this.ciphertextDirDeleter = ciphertextDirDeleter;
		this.readonlyFlag = readonlyFlag;
		this.rootPath = cryptoPathFactory.rootFor(this);
	}

	@Override
	public Path getPathToVault() {
		return pathToVault;
	}

	@Override
	public CryptoFileSystemStats getStats() {
		return stats;
	}

	/* java.nio.file.FileSystem API */

	@Override
	public CryptoFileSystemProvider provider() {
		assertOpen();
		return provider;
	}

	@Override
	public boolean isReadOnly() {
		assertOpen();
		return readonlyFlag.isSet();
	}

	@Override
	public String getSeparator() {
		assertOpen();
		return Constants.SEPARATOR;
	}

	@Override
	public Iterable<Path> getRootDirectories() {
		assertOpen();
		return Set.of(getRootPath());
	}

	@Override
	public Iterable<FileStore> getFileStores() {
		assertOpen();
		return Set.of(fileStore);
	}

	@Override
	public void close() throws IOException {
		// Only the first call runs the cleanup; later calls return without doing anything.
		if (open) {
			open = false;
			// Removal from the registry comes first, before open files, directory streams and the
			// cryptor are released.
			finallyUtil.guaranteeInvocationOf( //
					() -> cryptoFileSystems.remove(this), //
					() -> openCryptoFiles.close(), //
					() -> directoryStreamFactory.close(), //
					() -> cryptor.destroy());
		}
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public Set<String> supportedFileAttributeViews() {
		assertOpen();
		return ATTRIBUTE_VIEW_NAMES.stream().filter(fileStore::supportsFileAttributeView).collect(Collectors.toUnmodifiableSet());
	}

	@Override
	public CryptoPath getPath(String first, String... more) {
		assertOpen();
		return cryptoPathFactory.getPath(this, first, more);
	}

	@Override
	public PathMatcher getPathMatcher(String syntaxAndPattern) {
		assertOpen();
		return pathMatcherFactory.pathMatcherFrom(syntaxAndPattern);
	}

	@Override
	public UserPrincipalLookupService getUserPrincipalLookupService() {
		assertOpen();
		// Principal lookups are handed to the file system that holds the vault folder.
		return pathToVault.getFileSystem().getUserPrincipalLookupService();
	}

	@Override
	public WatchService newWatchService() {
		assertOpen();
		// assertOpen comes first, so a closed file system reports ClosedFileSystemException rather
		// than UnsupportedOperationException.
		throw new UnsupportedOperationException("watching is not supported");
	}

	void assertOpen() {
		if (!open) {
			throw new ClosedFileSystemException();
		}
	}

	CryptoPath getRootPath() {
		return rootPath;
	}

	CryptoFileStore getFileStore() {
		assertOpen();
		return fileStore;
	}

	/* operations handed on by the provider */

	void checkAccess(CryptoPath cleartextPath, AccessMode... modes) throws IOException {
		assertOpen();
		// Write access is refused before any lookup, so on a read-only file system even a missing
		// path gives AccessDeniedException.
		if (readonlyFlag.isSet() && Arrays.asList(modes).contains(AccessMode.WRITE)) {
			throw new AccessDeniedException(cleartextPath.toString(), null, "read-only file system");
		}
		// Links are followed, so the node checked is the final target's. ciphertextNodeOf picks
		// the contents file for a regular file and the node folder otherwise. The vault folder's
		// own provider then makes the check.
		CryptoPath resolvedPath = symlinks.resolveRecursively(cleartextPath);
		CiphertextFileType type = cryptoPathMapper.getCiphertextFileType(resolvedPath);
		Path ciphertextPath = ciphertextNodeOf(resolvedPath, type);
		ciphertextPath.getFileSystem().provider().checkAccess(ciphertextPath, modes);
	}

	boolean isHidden(CryptoPath cleartextPath) throws IOException {
		assertOpen();
		// Without a dos view the answer is false without touching the path, so a missing path also
		// gives false there.
		if (fileStore.supportsFileAttributeView("dos")) {
			return fileAttributeProvider.readAttributes(cleartextPath, DosFileAttributes.class).isHidden();
		}
		return false;
	}

	<V extends FileAttributeView> V getFileAttributeView(CryptoPath cleartextPath, Class<V> type, LinkOption... options) {
		assertOpen();
		return fileAttributeViewProvider.getAttributeView(cleartextPath, type, options);
	}

	<A extends BasicFileAttributes> A readAttributes(CryptoPath cleartextPath, Class<A> type, LinkOption... options) throws IOException {
		assertOpen();
		return fileAttributeProvider.readAttributes(cleartextPath, type, options);
	}

	Map<String, Object> readAttributes(CryptoPath cleartextPath, String attributes, LinkOption... options) throws IOException {
		assertOpen();
		return fileAttributeByNameProvider.readAttributes(cleartextPath, attributes, options);
	}

	void setAttribute(CryptoPath cleartextPath, String attribute, Object value, LinkOption... options) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		fileAttributeByNameProvider.setAttribute(cleartextPath, attribute, value, options);
	}

	FileChannel newFileChannel(CryptoPath cleartextPath, Set<? extends OpenOption> optionsSet, FileAttribute<?>... attrs) throws IOException {
		assertOpen();
		EffectiveOpenOptions options = EffectiveOpenOptions.from(optionsSet, readonlyFlag);
		// a new file is never made at a link's target, nor is a link's target deleted on close
		CryptoPath cleartextFilePath = options.noFollowLinks() || options.createNew() || options.deleteOnClose() ? symlinks.resolveParents(cleartextPath) : symlinks.resolveRecursively(cleartextPath);
		CiphertextFileType type;
		try {
			// A NoSuchFileException means there is no node at the resolved path. With CREATE or
			// CREATE_NEW the file is made there; otherwise the exception goes to the caller.
			type = cryptoPathMapper.getCiphertextFileType(cleartextFilePath);
		} catch (NoSuchFileException e) {
			if (options.create() || options.createNew()) {
				return newFileChannelFromFile(cleartextFilePath, options, attrs);
			}
			throw e;
		}
		// Any existing node, whatever its type, fails CREATE_NEW before its type is looked at.
		if (options.createNew()) {
			throw new FileAlreadyExistsException(cleartextPath.toString());
		}
		// Only FILE opens a channel. Any type other than FILE or DIRECTORY is reported as a
		// symbolic link.
		switch (type) {
			case FILE:
				return newFileChannelFromFile(cleartextFilePath, options, attrs);
			case DIRECTORY:
				throw new FileSystemException(cleartextPath.toString(), null, "Is a directory");
			default:
				throw new FileSystemException(cleartextPath.toString(), null, "Is a symbolic link");
		}
	}

	private FileChannel newFileChannelFromFile(CryptoPath cleartextFilePath, EffectiveOpenOptions options, FileAttribute<?>... attrs) throws IOException {
		CiphertextFilePath ciphertextPath = cryptoPathMapper.getCiphertextFilePath(cleartextFilePath);
		// A shortened name needs its folder and its long name persisted before the contents file
		// inside that folder can be created. For a plain node, the contents file is the node
		// itself.
		if (ciphertextPath.isShortened() && (options.create() || options.createNew())) {
			Files.createDirectories(ciphertextPath.getRawPath());
			ciphertextPath.persistLongFileName();
		}
		try {
			return openCryptoFiles.getOrCreate(ciphertextPath.getFilePath()).newFileChannel(options, attrs);
		} catch (IOException | RuntimeException e) {
			// Checked and unchecked failures alike are rethrown unchanged; an existing contents
			// file keeps its node.
			if (ciphertextPath.isShortened() && Files.notExists(ciphertextPath.getFilePath(), LinkOption.NOFOLLOW_LINKS)) {
				CiphertextDirectoryDeleter.deleteRecursively(ciphertextPath.getRawPath()); // no file came of it: no node is left behind
			}
			throw e;
		}
	}

	DirectoryStream<Path> newDirectoryStream(CryptoPath cleartextDir, DirectoryStream.Filter<? super Path> filter) throws IOException {
		assertOpen();
		CryptoPath resolvedDir = symlinks.resolveRecursively(cleartextDir);
		// The NotDirectoryException names the path as given, not the resolved link target.
		if (cryptoPathMapper.getCiphertextFileType(resolvedDir) != CiphertextFileType.DIRECTORY) {
			throw new NotDirectoryException(cleartextDir.toString());
		}
		// When no link was followed, the factory's stream is returned as is.
		if (resolvedDir.equals(cleartextDir)) {
			return directoryStreamFactory.newDirectoryStream(resolvedDir, filter);
		}
		// The filter also sees entries under the given path. For example, if /a links to /b, entry
		// /b/x is passed to the filter as /a/x.
		DirectoryStream<Path> stream = directoryStreamFactory.newDirectoryStream(resolvedDir, entry -> filter.accept(cleartextDir.resolve(entry.getFileName())));
		// listed through a link: the entries stand under the link's path
		return new DirectoryStream<>() {
			@Override
			public Iterator<Path> iterator() {
				return Iterators.transform(stream.iterator(), entry -> cleartextDir.resolve(entry.getFileName()));
			}

			@Override
			public void close() throws IOException {
				stream.close();
			}
		};
	}

	/**
	 * synchronized, so two createDirectory calls on this file system cannot interleave their
	 * existence check and node creation.
	 */
	synchronized void createDirectory(CryptoPath cleartextPath, FileAttribute<?>... attrs) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		// Only the parents are resolved, so the last element is never followed as a link.
		CryptoPath cleartextDir = symlinks.resolveParents(cleartextPath);
		CryptoPath cleartextParentDir = cleartextDir.getParent();
		// The root has no parent and always exists.
		if (cleartextParentDir == null) {
			throw new FileAlreadyExistsException(cleartextDir.toString());
		}
		Path ciphertextParentDir = cryptoPathMapper.getCiphertextDir(cleartextParentDir).path();
		// The parent must exist as a directory in the vault; otherwise NoSuchFileException names
		// the cleartext parent.
		if (!Files.isDirectory(ciphertextParentDir)) {
			throw new NoSuchFileException(cleartextParentDir.toString());
		}
		cryptoPathMapper.assertNonExisting(cleartextDir);
		CiphertextFilePath ciphertextPath = cryptoPathMapper.getCiphertextFilePath(cleartextDir);
		// A fresh random UUID is the new directory's id. It is written into the dir file, and
		// resolveDirectory turns it into the folder that will hold the directory's entries.
		String dirId = UUID.randomUUID().toString();
		// Creating the node first makes a name clash fail with FileAlreadyExistsException before
		// anything else is written.
		Files.createDirectory(ciphertextPath.getRawPath(), attrs);
		try {
			ciphertextPath.persistLongFileName();
			Files.writeString(ciphertextPath.getDirFilePath(), dirId, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
			Files.createDirectories(cryptoPathMapper.resolveDirectory(dirId));
		} catch (IOException e) {
			CiphertextDirectoryDeleter.deleteRecursively(ciphertextPath.getRawPath());
			throw e;
		}
	}

	void delete(CryptoPath path) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		// The check uses the normalized path, so any path whose normalized form has no parent is
		// refused as the root.
		if (path.normalize().getParent() == null) {
			throw new FileSystemException(path.toString(), null, "The root directory can not be deleted");
		}
		// Only the parents are resolved, so a link at the last element is deleted itself, not its
		// target.
		CryptoPath cleartextPath = symlinks.resolveParents(path);
		// a move's target is checked by prepareMove instead, where an open source already counts as open at the target
		if (openCryptoFiles.get(cryptoPathMapper.getCiphertextFilePath(cleartextPath).getFilePath()).isPresent()) {
			throw new FileSystemException(cleartextPath.toString(), null, "The file is open");
		}
		deleteResolved(cleartextPath);
	}

	private void deleteResolved(CryptoPath cleartextPath) throws IOException {
		// Shared by delete and by move's replace step. For a directory, its ciphertext folder is
		// emptied first, then its dir file goes through dirIdProvider, and then the node itself is
		// removed. The mapping is invalidated last, so lookups made later do not return the
		// deleted node.
		CiphertextFileType type = cryptoPathMapper.getCiphertextFileType(cleartextPath);
		CiphertextFilePath ciphertextPath = cryptoPathMapper.getCiphertextFilePath(cleartextPath);
		if (type == CiphertextFileType.DIRECTORY) {
			CiphertextDirectory ciphertextDir = cryptoPathMapper.getCiphertextDir(cleartextPath);
			// A directory whose ciphertext folder is already gone can still be removed.
			if (Files.exists(ciphertextDir.path())) {
				ciphertextDirDeleter.deleteCiphertextDirIncludingNonCiphertextFiles(ciphertextDir.path(), cleartextPath);
			}
			dirIdProvider.delete(ciphertextPath.getDirFilePath());
		}
		CiphertextDirectoryDeleter.deleteRecursively(ciphertextPath.getRawPath());
		cryptoPathMapper.invalidatePathMapping(cleartextPath);
	}

	void move(CryptoPath source, CryptoPath target, CopyOption... options) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		CryptoPath cleartextSource = symlinks.resolveParents(source);
		CryptoPath cleartextTarget = symlinks.resolveParents(target);
		// The type is read before the equality check, so a missing source throws even when source
		// and target are equal.
		CiphertextFileType type = cryptoPathMapper.getCiphertextFileType(cleartextSource);
		if (cleartextSource.equals(cleartextTarget)) {
			return;
		}
		if (cleartextTarget.getParent() == null) {
			throw new FileAlreadyExistsException(cleartextTarget.toString());
		}
		// For example, moving /a to /a/b is refused.
		if (type == CiphertextFileType.DIRECTORY && cleartextTarget.startsWith(cleartextSource)) {
			throw new FileSystemException(cleartextSource.toString(), cleartextTarget.toString(), "Can not move a directory into itself");
		}
		CiphertextFilePath ciphertextSource = cryptoPathMapper.getCiphertextFilePath(cleartextSource);
		CiphertextFilePath ciphertextTarget = cryptoPathMapper.getCiphertextFilePath(cleartextTarget);
		// Only ATOMIC_MOVE reaches the ciphertext moves. REPLACE_EXISTING is handled here through
		// deleteResolved, so the Files.move calls never need to replace anything.
		CopyOption[] ciphertextOptions = Arrays.asList(options).contains(StandardCopyOption.ATOMIC_MOVE) ? new CopyOption[]{StandardCopyOption.ATOMIC_MOVE} : new CopyOption[0];
		// prepared first: a target that is open refuses the move before anything is deleted
		try (TwoPhaseMove twoPhaseMove = openCryptoFiles.prepareMove(ciphertextSource.getFilePath(), ciphertextTarget.getFilePath())) {
			// Checked on the raw node without following links, so a target of any type counts as
			// existing.
			if (Files.exists(ciphertextTarget.getRawPath(), LinkOption.NOFOLLOW_LINKS)) {
				if (!Arrays.asList(options).contains(StandardCopyOption.REPLACE_EXISTING)) {
					throw new FileAlreadyExistsException(cleartextTarget.toString());
				}
				deleteResolved(cleartextTarget);
			}
			if (type == CiphertextFileType.FILE) {
				// For a file, only the contents file moves. A shortened target gets its folder and
				// long name first. A shortened source folder is deleted afterwards, together with
				// what is left in it.
				if (ciphertextTarget.isShortened()) {
					Files.createDirectories(ciphertextTarget.getRawPath());
					ciphertextTarget.persistLongFileName();
				}
				Files.move(ciphertextSource.getFilePath(), ciphertextTarget.getFilePath(), ciphertextOptions);
				if (ciphertextSource.isShortened()) {
					CiphertextDirectoryDeleter.deleteRecursively(ciphertextSource.getRawPath());
				}
			} else {
				// directories and symlinks are folders, moved as a whole; only the long name inside them may change
				Files.move(ciphertextSource.getRawPath(), ciphertextTarget.getRawPath(), ciphertextOptions);
				// After the whole folder has moved, a shortened target rewrites its long name. An
				// unshortened target drops any inflated-name file carried over from a shortened
				// source.
				if (ciphertextTarget.isShortened()) {
					ciphertextTarget.persistLongFileName();
				} else {
					Files.deleteIfExists(ciphertextTarget.getInflatedNamePath());
				}
				if (type == CiphertextFileType.DIRECTORY) {
					// The directory's id record follows its dir file to the new location.
					dirIdProvider.move(ciphertextSource.getDirFilePath(), ciphertextTarget.getDirFilePath());
				}
			}
			// Reached only when every step above succeeded.
			twoPhaseMove.commit();
		}
		// The mapping moves only after the try has completed, so a failed move leaves it
		// unchanged.
		cryptoPathMapper.movePathMapping(cleartextSource, cleartextTarget);
	}

	void createSymbolicLink(CryptoPath cleartextPath, Path target, FileAttribute<?>... attrs) throws IOException {
		assertOpen();
		// Only the parents are resolved, so the link is created at the given name itself.
		symlinks.createSymbolicLink(symlinks.resolveParents(cleartextPath), target, attrs);
	}

	CryptoPath readSymbolicLink(CryptoPath cleartextPath) throws IOException {
		assertOpen();
		return symlinks.readSymbolicLink(symlinks.resolveParents(cleartextPath));
	}

	private Path ciphertextNodeOf(CryptoPath cleartextPath, CiphertextFileType type) throws IOException {
		// The root has no node of its own; its ciphertext directory stands in its place.
		if (cleartextPath.getParent() == null) {
			return cryptoPathMapper.getCiphertextDir(cleartextPath).path();
		}
		CiphertextFilePath ciphertextPath = cryptoPathMapper.getCiphertextFilePath(cleartextPath);
		// A file maps to its contents file, inside the folder when the name is shortened.
		// Directories and links map to the node folder.
		return type == CiphertextFileType.FILE ? ciphertextPath.getFilePath() : ciphertextPath.getRawPath();
	}

	@Override
	public String toString() {
		return "CryptoFileSystem(" + pathToVault + ")";
	}

}
