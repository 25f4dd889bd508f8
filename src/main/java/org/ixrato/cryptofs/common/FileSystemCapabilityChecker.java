package org.ixrato.cryptofs.common;

import javax.inject.Inject;
import javax.inject.Singleton;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Checks that the file system holding a vault offers what the vault needs, by probing inside the vault folder.
 */
@Singleton
public class FileSystemCapabilityChecker {

	private static final String PROBE_DIR_PREFIX = "c9r_capability_check";
	private static final String PROBE_FILE_NAME = "probe.tmp";
	// a name as long as the longest node name of the layout (the shortening threshold), ending like a node
	private static final String LONG_FILE_NAME = "a".repeat(Constants.DEFAULT_SHORTENING_THRESHOLD - Constants.CIPHERTEXT_FILE_SUFFIX.length()) + Constants.CIPHERTEXT_FILE_SUFFIX;

	public enum Capability {
		/**
		 * The vault folder can be listed.
		 */
		READ_ACCESS,

		/**
		 * Files and folders can be created and deleted inside the vault folder.
		 */
		WRITE_ACCESS,

		/**
		 * File names as long as the layout's longest node names can be created.
		 */
		LONG_FILENAMES
	}

	@Inject
	public FileSystemCapabilityChecker() {
	}

	/**
	 * Checks read access, write access and long file names.
	 *
	 * @param pathToVault the vault folder
	 * @throws MissingCapabilityException naming the first missing capability
	 */
	public void assertAllCapabilities(Path pathToVault) throws MissingCapabilityException {
		assertReadAccess(pathToVault);
		assertWriteAccess(pathToVault);
		assertLongFileNames(pathToVault);
	}

	/**
	 * Checks that the vault folder can be listed.
	 *
	 * @param pathToVault the vault folder
	 * @throws MissingCapabilityException with {@link Capability#READ_ACCESS}
	 */
	public void assertReadAccess(Path pathToVault) throws MissingCapabilityException {
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(pathToVault)) {
			ds.iterator().hasNext();
		} catch (IOException | RuntimeException e) {
			throw missing(pathToVault, Capability.READ_ACCESS, e);
		}
	}

	/**
	 * Checks that a folder and a file in it can be created and deleted inside the vault folder.
	 *
	 * @param pathToVault the vault folder
	 * @throws MissingCapabilityException with {@link Capability#WRITE_ACCESS}
	 */
	public void assertWriteAccess(Path pathToVault) throws MissingCapabilityException {
		probe(pathToVault, PROBE_FILE_NAME, Capability.WRITE_ACCESS);
	}

	private void assertLongFileNames(Path pathToVault) throws MissingCapabilityException {
		probe(pathToVault, LONG_FILE_NAME, Capability.LONG_FILENAMES);
	}

	private void probe(Path pathToVault, String fileName, Capability capability) throws MissingCapabilityException {
		Path probeDir = createProbeDir(pathToVault);
		try {
			Path probeFile = probeDir.resolve(fileName);
			Files.createFile(probeFile);
			Files.delete(probeFile);
		} catch (IOException | RuntimeException e) {
			throw missing(probeDir, capability, e);
		} finally {
			deleteQuietly(probeDir);
		}
	}

	private Path createProbeDir(Path pathToVault) throws MissingCapabilityException {
		try {
			return Files.createTempDirectory(pathToVault, PROBE_DIR_PREFIX);
		} catch (IOException | RuntimeException e) {
			throw missing(pathToVault, Capability.WRITE_ACCESS, e);
		}
	}

	private static MissingCapabilityException missing(Path path, Capability capability, Exception cause) {
		MissingCapabilityException e = new MissingCapabilityException(path, capability);
		e.initCause(cause);
		return e;
	}

	private void deleteQuietly(Path probeDir) {
		try (Stream<Path> walk = Files.walk(probeDir)) {
			List<Path> deepestFirst = walk.sorted(Comparator.reverseOrder()).toList();
			for (Path p : deepestFirst) {
				Files.deleteIfExists(p);
			}
		} catch (IOException | RuntimeException e) {
			// best effort: the probe is already judged, a leftover probe folder does no harm
		}
	}

	public static class MissingCapabilityException extends FileSystemException {

		public MissingCapabilityException(Path path, Capability missingCapability) {
			super(path.toString(), null, "File system lacks capability " + missingCapability);
		}
	}
}
