/*
 * POSIX attributes for a cleartext node: the basic values come from the superclass, owner and
 * group are taken from the ciphertext node's POSIX attributes, and permissions are copied from
 * them with the write bits removed when the file system is read-only.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import javax.inject.Named;
import java.nio.file.Path;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

import static java.nio.file.attribute.PosixFilePermission.GROUP_WRITE;
import static java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE;
import static java.nio.file.attribute.PosixFilePermission.OWNER_WRITE;

@AttributeScoped
class CryptoPosixFileAttributes extends CryptoBasicFileAttributes implements PosixFileAttributes {

	private final UserPrincipal owner;
	private final GroupPrincipal group;
	private final EnumSet<PosixFilePermission> permissions;

	@Inject
	public CryptoPosixFileAttributes(PosixFileAttributes delegate, CiphertextFileType ciphertextFileType, @Named("ciphertextPath") Path ciphertextPath, Cryptor cryptor, Optional<OpenCryptoFile> openCryptoFile, CryptoFileSystemProperties fileSystemProperties) {
		super(delegate, ciphertextFileType, ciphertextPath, cryptor, openCryptoFile);
		this.owner = delegate.owner();
		this.group = delegate.group();
		// A fresh EnumSet, so removing bits below leaves the delegate's set untouched. On a
		// read-only file system rw-r--r-- becomes r--r--r--; read and execute bits are kept.
		this.permissions = EnumSet.noneOf(PosixFilePermission.class);
		permissions.addAll(delegate.permissions());
		if (fileSystemProperties.readonly()) {
			permissions.removeAll(EnumSet.of(OWNER_WRITE, GROUP_WRITE, OTHERS_WRITE));
		}
	}

	@Override
	public UserPrincipal owner() {
		return owner;
	}

	@Override
	public GroupPrincipal group() {
		return group;
	}

	@Override
	public Set<PosixFilePermission> permissions() {
		// Returns a copy, so a caller changing the set cannot change what later calls return.
		return permissions.clone();
	}

}
