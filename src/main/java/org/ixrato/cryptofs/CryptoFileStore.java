/*
 * Reports the store of a vault: the name is fixed, while the type, the space figures and the
 * support for extra attribute views come from the store of the vault folder when that store is
 * known. The delegate is an Optional. When it is empty, the three space queries throw IOException,
 * type falls back to the fixed name, and the delegated views count as unsupported. The basic view
 * is always supported. The posix, dos and owner views are supported only as far as the underlying
 * store supports them.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.FileStoreAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.util.Optional;
import java.util.Set;

/**
 * The store of a crypto file system: space figures from the store holding the vault, read-only from the flag.
 */
@CryptoFileSystemScoped
class CryptoFileStore extends FileStore {

	private static final String NAME = "ixrato";
	/**
	 * The class set and the name set list the same three views, so the two
	 * supportsFileAttributeView overloads give the same answer.
	 */
	private static final Set<Class<? extends FileAttributeView>> DELEGATED_VIEWS = Set.of(PosixFileAttributeView.class, DosFileAttributeView.class, FileOwnerAttributeView.class);
	private static final Set<String> DELEGATED_VIEW_NAMES = Set.of("posix", "dos", "owner");

	private final Optional<FileStore> delegate;
	private final ReadonlyFlag readonlyFlag;

	@Inject
	public CryptoFileStore(Optional<FileStore> delegate, ReadonlyFlag readonlyFlag) {
		this.delegate = delegate;
		this.readonlyFlag = readonlyFlag;
	}

	@Override
	public String name() {
		return NAME;
	}

	@Override
	public String type() {
		return delegate.map(FileStore::type).orElse(NAME);
	}

	@Override
	public boolean isReadOnly() {
		// Read-only when the flag is set or when the underlying store is read-only; an unknown
		// store counts as writable.
		return readonlyFlag.isSet() || delegate.map(FileStore::isReadOnly).orElse(false);
	}

	@Override
	public long getTotalSpace() throws IOException {
		return delegate().getTotalSpace();
	}

	@Override
	public long getUsableSpace() throws IOException {
		return delegate().getUsableSpace();
	}

	@Override
	public long getUnallocatedSpace() throws IOException {
		return delegate().getUnallocatedSpace();
	}

	private FileStore delegate() throws IOException {
		return delegate.orElseThrow(() -> new IOException("The store holding the vault is unknown"));
	}

	@Override
	public boolean supportsFileAttributeView(Class<? extends FileAttributeView> type) {
		if (type == BasicFileAttributeView.class) {
			return true;
		} else if (DELEGATED_VIEWS.contains(type)) {
			// An empty delegate answers false here rather than throwing.
			return delegate.map(store -> store.supportsFileAttributeView(type)).orElse(false);
		} else {
			return false;
		}
	}

	@Override
	public boolean supportsFileAttributeView(String name) {
		if ("basic".equals(name)) {
			return true;
		} else if (DELEGATED_VIEW_NAMES.contains(name)) {
			return delegate.map(store -> store.supportsFileAttributeView(name)).orElse(false);
		} else {
			return false;
		}
	}

	@Override
	public <V extends FileStoreAttributeView> V getFileStoreAttributeView(Class<V> type) {
		// Returns null for every type, which the FileStore contract reads as "view not available".
		return null;
	}

	@Override
	public Object getAttribute(String attribute) throws IOException {
		throw new UnsupportedOperationException("No file store attributes supported: " + attribute);
	}
}
