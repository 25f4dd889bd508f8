/*
 * Cleartext DOS view: readAttributes returns DOS attributes through AttributeProvider, and each of
 * the four flag setters runs the read-only check and then sets the same flag on the ciphertext
 * node's DOS view. Times are set through the inherited setTimes.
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
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;

@AttributeViewScoped
class CryptoDosFileAttributeView extends CryptoBasicFileAttributeView implements DosFileAttributeView {

	@Inject
	public CryptoDosFileAttributeView(CryptoPath cleartextPath, CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks, OpenCryptoFiles openCryptoFiles, AttributeProvider fileAttributeProvider, ReadonlyFlag readonlyFlag) {
		super(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, fileAttributeProvider, readonlyFlag);
	}

	@Override
	public String name() {
		return "dos";
	}

	@Override
	public DosFileAttributes readAttributes() throws IOException {
		// Asks for DosFileAttributes, so AttributeProvider reads DOS attributes from the
		// ciphertext node and fails when that node's file system gives none.
		return fileAttributeProvider.readAttributes(cleartextPath, DosFileAttributes.class, linkOptions);
	}

	@Override
	public void setReadOnly(boolean value) throws IOException {
		readonlyFlag.assertWritable();
		// The flag goes straight to the ciphertext node; reading it back gives the ciphertext
		// value, except readonly, which a read-only file system reports as true regardless.
		getCiphertextAttributeView(DosFileAttributeView.class).setReadOnly(value);
	}

	@Override
	public void setHidden(boolean value) throws IOException {
		readonlyFlag.assertWritable();
		getCiphertextAttributeView(DosFileAttributeView.class).setHidden(value);
	}

	@Override
	public void setSystem(boolean value) throws IOException {
		readonlyFlag.assertWritable();
		getCiphertextAttributeView(DosFileAttributeView.class).setSystem(value);
	}

	@Override
	public void setArchive(boolean value) throws IOException {
		readonlyFlag.assertWritable();
		getCiphertextAttributeView(DosFileAttributeView.class).setArchive(value);
	}

}
