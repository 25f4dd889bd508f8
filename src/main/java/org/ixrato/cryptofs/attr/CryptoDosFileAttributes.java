/*
 * DOS attributes for a cleartext node: the basic values come from the superclass, and the four
 * flags are copied from the ciphertext node's DOS attributes when constructed.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptolib.api.Cryptor;

import javax.inject.Inject;
import javax.inject.Named;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;
import java.util.Optional;

@AttributeScoped
class CryptoDosFileAttributes extends CryptoBasicFileAttributes implements DosFileAttributes {

	private final boolean readOnly;
	private final boolean hidden;
	private final boolean archive;
	private final boolean system;

	@Inject
	public CryptoDosFileAttributes(DosFileAttributes delegate, CiphertextFileType ciphertextFileType, @Named("ciphertextPath") Path ciphertextPath, Cryptor cryptor, Optional<OpenCryptoFile> openCryptoFile, CryptoFileSystemProperties fileSystemProperties) {
		super(delegate, ciphertextFileType, ciphertextPath, cryptor, openCryptoFile);
		// A read-only file system marks every node read-only: with the readonly property set, a
		// ciphertext file whose flag is false still reports true here.
		this.readOnly = fileSystemProperties.readonly() || delegate.isReadOnly();
		this.hidden = delegate.isHidden();
		this.archive = delegate.isArchive();
		this.system = delegate.isSystem();
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public boolean isArchive() {
		return archive;
	}

	@Override
	public boolean isSystem() {
		return system;
	}

}
