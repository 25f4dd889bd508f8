package org.ixrato.cryptofs;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.io.BaseEncoding;

import javax.inject.Inject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.ixrato.cryptofs.common.Constants.DEFLATED_FILE_SUFFIX;
import static org.ixrato.cryptofs.common.Constants.INFLATED_FILE_NAME;

/**
 * Maps long {@code .c9r} node names to short {@code .c9s} folders (holding the long name in {@code name.c9s}) and back.
 */
@CryptoFileSystemScoped
public class LongFileNameProvider {

	private static final int MAX_FILENAME_BUFFER_SIZE = 10 * 1024;
	private static final int MAX_CACHE_SIZE = 5000;
	private static final BaseEncoding BASE64 = BaseEncoding.base64Url();

	private final ReadonlyFlag readonlyFlag;
	private final LoadingCache<Path, String> longNames;

	@Inject
	public LongFileNameProvider(ReadonlyFlag readonlyFlag) {
		this.readonlyFlag = readonlyFlag;
		this.longNames = CacheBuilder.newBuilder().maximumSize(MAX_CACHE_SIZE).build(new CacheLoader<>() {
			@Override
			public String load(Path c9sPath) throws IOException {
				return DirectoryIdLoader.readSmallFile(c9sPath.resolve(INFLATED_FILE_NAME), MAX_FILENAME_BUFFER_SIZE);
			}
		});
	}

	/**
	 * @return the full {@code .c9r} name stored in {@code c9sPath/name.c9s}
	 */
	public String inflate(Path c9sPath) throws IOException {
		return DirectoryIdProvider.get(longNames, c9sPath);
	}

	/**
	 * @param c9rPath the full-length node path
	 * @return the shortened node path and the long name it stands for (not yet written; see {@link DeflatedFileName#persist()})
	 */
	public DeflatedFileName deflate(Path c9rPath) {
		String longFileName = c9rPath.getFileName().toString();
		String shortName = BASE64.encode(sha1(longFileName.getBytes(UTF_8))) + DEFLATED_FILE_SUFFIX;
		return new DeflatedFileName(c9rPath.resolveSibling(shortName), longFileName, readonlyFlag);
	}

	private static byte[] sha1(byte[] input) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(input);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Every JRE supports SHA-1", e);
		}
	}

	public static class DeflatedFileName {

		public final Path c9sPath;
		public final String longName;
		private final ReadonlyFlag readonlyFlag;

		DeflatedFileName(Path c9sPath, String longName, ReadonlyFlag readonlyFlag) {
			this.c9sPath = c9sPath;
			this.longName = longName;
			this.readonlyFlag = readonlyFlag;
		}

		/**
		 * Writes {@code name.c9s} (creating the {@code .c9s} folder if needed).
		 *
		 * @throws java.nio.file.ReadOnlyFileSystemException if the file system is read-only
		 * @throws UncheckedIOException if writing fails
		 */
		public void persist() {
			readonlyFlag.assertWritable();
			try {
				Files.createDirectories(c9sPath);
				Files.write(c9sPath.resolve(INFLATED_FILE_NAME), longName.getBytes(UTF_8));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

	}

}
