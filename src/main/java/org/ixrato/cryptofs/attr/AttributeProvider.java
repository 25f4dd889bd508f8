/*
 * Reads cleartext attributes for a path of the encrypted file system: it resolves cleartext
 * symlinks, maps the path to the ciphertext node carrying its attributes, reads that node's
 * attributes with the requested type, and wraps them in a fresh AttributeComponent that translates
 * them. The two static helpers hold the link and path rules and take their collaborators as
 * arguments.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.Symlinks;
import org.ixrato.cryptofs.common.CiphertextFileType;

import javax.inject.Inject;
import javax.inject.Provider;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Arrays;

@CryptoFileSystemScoped
public class AttributeProvider {

	private final Provider<AttributeComponent.Builder> attributeComponentBuilderProvider;
	private final CryptoPathMapper pathMapper;
	private final Symlinks symlinks;

	@Inject
	public AttributeProvider(Provider<AttributeComponent.Builder> attributeComponentBuilderProvider, CryptoPathMapper pathMapper, Symlinks symlinks) {
		this.attributeComponentBuilderProvider = attributeComponentBuilderProvider;
		this.pathMapper = pathMapper;
		this.symlinks = symlinks;
	}

	public <A extends BasicFileAttributes> A readAttributes(CryptoPath cleartextPath, Class<A> type, LinkOption... options) throws IOException {
		// Validates the type before any path resolution or read, so an unsupported type fails
		// first.
		Class<? extends BasicFileAttributes> ciphertextType = ciphertextAttributesType(type);
		CryptoPath path = resolveLinks(symlinks, cleartextPath, options);
		CiphertextFileType ciphertextFileType = pathMapper.getCiphertextFileType(path);
		Path ciphertextPath = ciphertextPath(pathMapper, path, ciphertextFileType);
		// NOFOLLOW_LINKS reads the ciphertext node itself, since cleartext links were already
		// resolved above. The ciphertext read uses the same attributes type, so a POSIX request
		// reads POSIX attributes from the node.
		BasicFileAttributes ciphertextAttributes = Files.readAttributes(ciphertextPath, ciphertextType, LinkOption.NOFOLLOW_LINKS);
		// A new component per call, so each result is built from this one read.
		AttributeComponent component = attributeComponentBuilderProvider.get() //
				.type(type) //
				.ciphertextPath(ciphertextPath) //
				.ciphertextFileType(ciphertextFileType) //
				.ciphertextAttributes(ciphertextAttributes) //
				.build();
		// type::cast turns the component's BasicFileAttributes back into A; an empty component
		// result becomes UnsupportedOperationException.
		return component.attributes().map(type::cast).orElseThrow(() -> new UnsupportedOperationException("Unsupported attributes type: " + type.getName()));
	}

	/**
	 * Only the three exact interfaces are accepted, each mapped to itself; a subtype or any other
	 * attributes interface is rejected.
	 */
	private static Class<? extends BasicFileAttributes> ciphertextAttributesType(Class<?> type) {
		if (type == PosixFileAttributes.class) {
			return PosixFileAttributes.class;
		} else if (type == DosFileAttributes.class) {
			return DosFileAttributes.class;
		} else if (type == BasicFileAttributes.class) {
			return BasicFileAttributes.class;
		} else {
			throw new UnsupportedOperationException("Unsupported attributes type: " + type.getName());
		}
	}

	/**
	 * @return the path with its parents resolved with {@link LinkOption#NOFOLLOW_LINKS}, else the final target of its links
	 */
	static CryptoPath resolveLinks(Symlinks symlinks, CryptoPath cleartextPath, LinkOption... options) throws IOException {
		// Only the presence of NOFOLLOW_LINKS matters; no options at all means following links to
		// their end.
		if (Arrays.asList(options).contains(LinkOption.NOFOLLOW_LINKS)) {
			return symlinks.resolveParents(cleartextPath);
		} else {
			return symlinks.resolveRecursively(cleartextPath);
		}
	}

	/**
	 * @return the ciphertext path carrying a node's attributes: the contents of a file, the node folder of a
	 * directory (the ciphertext directory for the root, which has no node), the {@code symlink.c9r} file of a symlink
	 */
	static Path ciphertextPath(CryptoPathMapper pathMapper, CryptoPath cleartextPath, CiphertextFileType ciphertextFileType) throws IOException {
		// A path with no names is the root.
		if (cleartextPath.getNameCount() == 0) {
			return pathMapper.getCiphertextDir(cleartextPath).path();
		}
		return switch (ciphertextFileType) {
			case FILE -> pathMapper.getCiphertextFilePath(cleartextPath).getFilePath();
			case DIRECTORY -> pathMapper.getCiphertextFilePath(cleartextPath).getRawPath();
			case SYMLINK -> pathMapper.getCiphertextFilePath(cleartextPath).getSymlinkFilePath();
		};
	}

}
