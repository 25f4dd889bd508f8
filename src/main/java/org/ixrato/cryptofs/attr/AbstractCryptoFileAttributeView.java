/*
 * Holds what the attribute views share: the cleartext path, its link options and the read-only
 * flag. On every call it maps the cleartext path to its ciphertext node afresh, without caching.
 * Subclasses reach that node through getCiphertextAttributeView or getOpenCryptoFile.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.ReadonlyFlag;
import org.ixrato.cryptofs.Symlinks;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttributeView;
import java.util.Optional;

/**
 * Base of the views: each call finds the ciphertext node of the cleartext path (following links unless
 * {@link LinkOption#NOFOLLOW_LINKS} is given) and works on the corresponding view of that node.
 */
abstract class AbstractCryptoFileAttributeView implements FileAttributeView {

	protected final CryptoPath cleartextPath;
	protected final LinkOption[] linkOptions;
	protected final ReadonlyFlag readonlyFlag;
	private final CryptoPathMapper pathMapper;
	private final Symlinks symlinks;
	private final OpenCryptoFiles openCryptoFiles;

	protected AbstractCryptoFileAttributeView(CryptoPath cleartextPath, CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks, OpenCryptoFiles openCryptoFiles, ReadonlyFlag readonlyFlag) {
		this.cleartextPath = cleartextPath;
		this.pathMapper = pathMapper;
		this.linkOptions = linkOptions;
		this.symlinks = symlinks;
		this.openCryptoFiles = openCryptoFiles;
		this.readonlyFlag = readonlyFlag;
	}

	/**
	 * Links are resolved first, because the node type of the resolved path picks which ciphertext
	 * path stands for it. A missing path fails here as an IOException.
	 */
	private Path getCiphertextPath() throws IOException {
		CryptoPath path = AttributeProvider.resolveLinks(symlinks, cleartextPath, linkOptions);
		CiphertextFileType type = pathMapper.getCiphertextFileType(path);
		return AttributeProvider.ciphertextPath(pathMapper, path, type);
	}

	protected <T extends FileAttributeView> T getCiphertextAttributeView(Class<T> type) throws IOException {
		// Cleartext links are already resolved, so the ciphertext node itself must not be
		// followed. Files.getFileAttributeView returns null for a view type the underlying file
		// system lacks.
		T view = Files.getFileAttributeView(getCiphertextPath(), type, LinkOption.NOFOLLOW_LINKS);
		if (view == null) {
			throw new UnsupportedOperationException("Unsupported by the vault's file system: " + type.getName());
		}
		return view;
	}

	/**
	 * Uses the same ciphertext path as the attribute view, so both refer to one node.
	 */
	protected Optional<OpenCryptoFile> getOpenCryptoFile() throws IOException {
		return openCryptoFiles.get(getCiphertextPath());
	}

}
