/*
 * Removes the ciphertext directory behind a cleartext directory once that directory lists no
 * nodes. It first opens a cleartext directory stream through the shared DirectoryStreamFactory.
 * Only if that stream yields no entry does it walk the ciphertext directory depth first, deleting
 * files before their parent directories.
 */
package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

@CryptoFileSystemScoped
public class CiphertextDirectoryDeleter {

	private final DirectoryStreamFactory directoryStreamFactory;

	@Inject
	public CiphertextDirectoryDeleter(DirectoryStreamFactory directoryStreamFactory) {
		this.directoryStreamFactory = directoryStreamFactory;
	}

	/**
	 * Deletes the ciphertext directory of an empty cleartext directory, together with anything in it that is not a node.
	 *
	 * @throws DirectoryNotEmptyException if the cleartext directory lists anything
	 */
	public void deleteCiphertextDirIncludingNonCiphertextFiles(Path ciphertextDir, CryptoPath cleartextDir) throws IOException {
		// The filter accepts everything, so any listed node counts as content; the try block
		// closes the stream before deletion starts.
		try (DirectoryStream<Path> stream = directoryStreamFactory.newDirectoryStream(cleartextDir, p -> true)) {
			if (stream.iterator().hasNext()) {
				throw new DirectoryNotEmptyException(cleartextDir.toString());
			}
		}
		deleteRecursively(ciphertextDir);
	}

	public static void deleteRecursively(Path path) throws IOException {
		Files.walkFileTree(path, new SimpleFileVisitor<>() {
			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.delete(file);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
				// An error while listing this directory is rethrown and stops the walk, instead of
				// deleting a directory whose contents were not all removed.
				if (exc != null) {
					throw exc;
				}
				Files.delete(dir);
				return FileVisitResult.CONTINUE;
			}
		});
	}

}
