/*
 * Cleartext basic view: reads go through AttributeProvider with the view's path and link options,
 * and time changes go to the matching view of the ciphertext node after a read-only check. The
 * posix and dos views extend this class and inherit setTimes.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.ReadonlyFlag;
import org.ixrato.cryptofs.Symlinks;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

@AttributeViewScoped
class CryptoBasicFileAttributeView extends AbstractCryptoFileAttributeView implements BasicFileAttributeView {

	/**
	 * Protected; the posix and dos subclasses read their own attributes types through it.
	 */
	protected final AttributeProvider fileAttributeProvider;

	@Inject
	public CryptoBasicFileAttributeView(CryptoPath cleartextPath, CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks, OpenCryptoFiles openCryptoFiles, AttributeProvider fileAttributeProvider, ReadonlyFlag readonlyFlag) {
		super(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, readonlyFlag);
		this.fileAttributeProvider = fileAttributeProvider;
	}

	@Override
	public String name() {
		return "basic";
	}

	@Override
	public BasicFileAttributes readAttributes() throws IOException {
		return fileAttributeProvider.readAttributes(cleartextPath, BasicFileAttributes.class, linkOptions);
	}

	@Override
	public void setTimes(FileTime lastModifiedTime, FileTime lastAccessTime, FileTime createTime) throws IOException {
		readonlyFlag.assertWritable();
		getCiphertextAttributeView(BasicFileAttributeView.class).setTimes(lastModifiedTime, lastAccessTime, createTime);
		// Only the last-modified time is mirrored to an open file, because
		// CryptoBasicFileAttributes reports an open file's last-modified time over the ciphertext
		// one; without this, a read while the file is open would show the old time. The ciphertext
		// call comes first, so a failure there leaves the open file unchanged.
		if (lastModifiedTime != null) {
			// an open file stores its own last-modified time when closed
			getOpenCryptoFile().ifPresent(file -> file.setLastModifiedTime(lastModifiedTime));
		}
	}

}
