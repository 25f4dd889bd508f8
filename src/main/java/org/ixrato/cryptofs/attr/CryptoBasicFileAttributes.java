/*
 * Builds a snapshot of cleartext attributes once, in the constructor, from the ciphertext node's
 * attributes, its node type and the file if it is open; the getters only return those fields. The
 * posix and dos attributes classes extend it and add their own fields.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import javax.inject.Named;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Optional;

/**
 * The cleartext view of a ciphertext node's attributes: its type and cleartext size; the size and last-modified
 * time of an open file come from the open file.
 */
@AttributeScoped
class CryptoBasicFileAttributes implements BasicFileAttributes {

	private final CiphertextFileType ciphertextFileType;
	private final long size;
	private final FileTime lastModifiedTime;
	private final FileTime lastAccessTime;
	private final FileTime creationTime;

	@Inject
	public CryptoBasicFileAttributes(BasicFileAttributes delegate, CiphertextFileType ciphertextFileType, @Named("ciphertextPath") Path ciphertextPath, Cryptor cryptor, Optional<OpenCryptoFile> openCryptoFile) {
		this.ciphertextFileType = ciphertextFileType;
		// Files and symlinks hold encrypted content, so their size is the open file's size when it
		// reports one, else derived from the ciphertext size; a directory's size is passed through
		// unchanged.
		this.size = switch (ciphertextFileType) {
			case FILE, SYMLINK -> openCryptoFile.flatMap(OpenCryptoFile::size).orElseGet(() -> cleartextSize(delegate.size(), cryptor));
			case DIRECTORY -> delegate.size();
		};
		// An open file's own last-modified time takes precedence over the ciphertext node's.
		this.lastModifiedTime = openCryptoFile.map(OpenCryptoFile::getLastModifiedTime).orElse(delegate.lastModifiedTime());
		this.lastAccessTime = delegate.lastAccessTime();
		this.creationTime = delegate.creationTime();
	}

	/**
	 * @return the cleartext size of a file with the given ciphertext size, 0 for a size no file can have
	 */
	static long cleartextSize(long ciphertextSize, Cryptor cryptor) {
		// The header is subtracted first and the rest is the encrypted content. If headerSize()
		// were 10, a 4-byte ciphertext gives -6 and returns 0; a content size that cleartextSize
		// rejects with IllegalArgumentException also returns 0 instead of failing the read.
		long contentSize = ciphertextSize - cryptor.fileHeaderCryptor().headerSize();
		if (contentSize < 0) {
			return 0;
		}
		try {
			return cryptor.fileContentCryptor().cleartextSize(contentSize);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	@Override
	public FileTime lastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public FileTime lastAccessTime() {
		return lastAccessTime;
	}

	@Override
	public FileTime creationTime() {
		return creationTime;
	}

	@Override
	public boolean isRegularFile() {
		return ciphertextFileType == CiphertextFileType.FILE;
	}

	@Override
	public boolean isDirectory() {
		return ciphertextFileType == CiphertextFileType.DIRECTORY;
	}

	@Override
	public boolean isSymbolicLink() {
		return ciphertextFileType == CiphertextFileType.SYMLINK;
	}

	@Override
	public boolean isOther() {
		return false;
	}

	@Override
	public long size() {
		return size;
	}

	@Override
	public Object fileKey() {
		return null;
	}

}
