package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.file.FileSystemLoopException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotLinkException;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.WRITE;

/**
 * Symlinks are node folders holding {@code symlink.c9r}, whose encrypted contents are the link target.
 */
@CryptoFileSystemScoped
public class Symlinks {

	private static final int MAX_HOPS = 40;

	private final CryptoPathMapper cryptoPathMapper;
	private final OpenCryptoFiles openCryptoFiles;
	private final ReadonlyFlag readonlyFlag;

	@Inject
	public Symlinks(CryptoPathMapper cryptoPathMapper, LongFileNameProvider longFileNameProvider, OpenCryptoFiles openCryptoFiles, ReadonlyFlag readonlyFlag) {
		this.cryptoPathMapper = cryptoPathMapper;
		this.openCryptoFiles = openCryptoFiles;
		this.readonlyFlag = readonlyFlag;
	}

	/**
	 * Creates a link to {@code target} (stored as given, relative or absolute). The attributes are not applied: they
	 * would land on the node folder.
	 */
	public void createSymbolicLink(CryptoPath cleartextPath, Path target, FileAttribute<?>... attrs) throws IOException {
		readonlyFlag.assertWritable();
		byte[] targetBytes = target.toString().getBytes(UTF_8);
		if (targetBytes.length > Constants.MAX_SYMLINK_LENGTH) {
			throw new IOException("Symlink target too long: " + cleartextPath);
		}
		cryptoPathMapper.assertNonExisting(cleartextPath);
		CiphertextFilePath ciphertextFilePath = cryptoPathMapper.getCiphertextFilePath(cleartextPath);
		EffectiveOpenOptions openOptions = EffectiveOpenOptions.from(EnumSet.of(CREATE_NEW, WRITE), readonlyFlag);
		Files.createDirectories(ciphertextFilePath.getRawPath());
		ciphertextFilePath.persistLongFileName();
		openCryptoFiles.writeCiphertextFile(ciphertextFilePath.getSymlinkFilePath(), openOptions, ByteBuffer.wrap(targetBytes));
	}

	/**
	 * @throws NotLinkException if the path is not a symlink
	 */
	public CryptoPath readSymbolicLink(CryptoPath cleartextPath) throws IOException {
		if (cryptoPathMapper.getCiphertextFileType(cleartextPath) != CiphertextFileType.SYMLINK) {
			throw new NotLinkException(cleartextPath.toString());
		}
		CiphertextFilePath ciphertextFilePath = cryptoPathMapper.getCiphertextFilePath(cleartextPath);
		EffectiveOpenOptions openOptions = EffectiveOpenOptions.from(EnumSet.of(READ), readonlyFlag);
		ByteBuffer content;
		try {
			content = openCryptoFiles.readCiphertextFile(ciphertextFilePath.getSymlinkFilePath(), openOptions, Constants.MAX_SYMLINK_LENGTH);
		} catch (BufferUnderflowException e) {
			throw new NotLinkException(cleartextPath.toString(), null, "Unreasonably long symlink target");
		}
		return cleartextPath.getFileSystem().getPath(UTF_8.decode(content).toString());
	}

	/**
	 * Follows the symlinks among the path's parent directories and then at the path itself, until reaching a path that
	 * is no symlink or does not exist, and returns that path.
	 *
	 * @throws FileSystemLoopException after {@value #MAX_HOPS} links
	 */
	public CryptoPath resolveRecursively(CryptoPath cleartextPath) throws IOException {
		return resolveRecursively(cleartextPath.normalize(), new AtomicInteger(), cleartextPath);
	}

	/**
	 * Follows the symlinks among the path's parent directories, leaving its last name as it is.
	 *
	 * @throws FileSystemLoopException after {@value #MAX_HOPS} links
	 */
	public CryptoPath resolveParents(CryptoPath cleartextPath) throws IOException {
		return resolveParents(cleartextPath.normalize(), new AtomicInteger(), cleartextPath);
	}

	private CryptoPath resolveRecursively(CryptoPath cleartextPath, AtomicInteger hops, CryptoPath originalPath) throws IOException {
		CryptoPath current = resolveParents(cleartextPath, hops, originalPath);
		while (true) {
			CiphertextFileType type;
			try {
				type = cryptoPathMapper.getCiphertextFileType(current);
			} catch (NoSuchFileException e) {
				return current;
			}
			if (type != CiphertextFileType.SYMLINK) {
				return current;
			}
			if (hops.incrementAndGet() > MAX_HOPS) {
				throw new FileSystemLoopException(originalPath.toString());
			}
			CryptoPath target = readSymbolicLink(current);
			current = resolveParents(current.resolveSibling(target).normalize(), hops, originalPath);
		}
	}

	private CryptoPath resolveParents(CryptoPath cleartextPath, AtomicInteger hops, CryptoPath originalPath) throws IOException {
		CryptoPath parent = cleartextPath.getParent();
		return parent == null ? cleartextPath : resolveRecursively(parent, hops, originalPath).resolve(cleartextPath.getFileName());
	}

}
