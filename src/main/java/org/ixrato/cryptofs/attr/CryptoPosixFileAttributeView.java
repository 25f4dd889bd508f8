/*
 * Cleartext POSIX view: readAttributes returns POSIX attributes through AttributeProvider, and
 * owner, group and permission calls go to the ciphertext node's POSIX view, each change after the
 * read-only check. Owner reads skip the check.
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
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.Set;

@AttributeViewScoped
class CryptoPosixFileAttributeView extends CryptoBasicFileAttributeView implements PosixFileAttributeView {

	@Inject
	public CryptoPosixFileAttributeView(CryptoPath cleartextPath, CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks, OpenCryptoFiles openCryptoFiles, AttributeProvider fileAttributeProvider, ReadonlyFlag readonlyFlag) {
		super(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, fileAttributeProvider, readonlyFlag);
	}

	@Override
	public String name() {
		return "posix";
	}

	@Override
	public PosixFileAttributes readAttributes() throws IOException {
		return fileAttributeProvider.readAttributes(cleartextPath, PosixFileAttributes.class, linkOptions);
	}

	@Override
	public UserPrincipal getOwner() throws IOException {
		// Uses the ciphertext POSIX view, not its owner view; the owner reported is the ciphertext
		// node's owner.
		return getCiphertextAttributeView(PosixFileAttributeView.class).getOwner();
	}

	@Override
	public void setOwner(UserPrincipal owner) throws IOException {
		readonlyFlag.assertWritable();
		getCiphertextAttributeView(PosixFileAttributeView.class).setOwner(owner);
	}

	@Override
	public void setPermissions(Set<PosixFilePermission> perms) throws IOException {
		readonlyFlag.assertWritable();
		// The set is passed as given; the write bits that CryptoPosixFileAttributes drops on a
		// read-only file system are dropped only when reading, not here.
		getCiphertextAttributeView(PosixFileAttributeView.class).setPermissions(perms);
	}

	@Override
	public void setGroup(GroupPrincipal group) throws IOException {
		readonlyFlag.assertWritable();
		getCiphertextAttributeView(PosixFileAttributeView.class).setGroup(group);
	}

}
