package org.ixrato.cryptofs;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;

/**
 * Caches the directory ids read from {@code dir.c9r} files, keyed by the file's path.
 */
@CryptoFileSystemScoped
class DirectoryIdProvider {

	private static final int MAX_CACHE_SIZE = 5000;

	private final LoadingCache<Path, String> ids;

	@Inject
	public DirectoryIdProvider(DirectoryIdLoader directoryIdLoader) {
		this.ids = CacheBuilder.newBuilder().maximumSize(MAX_CACHE_SIZE).build(new CacheLoader<>() {
			@Override
			public String load(Path dirFilePath) throws IOException {
				return directoryIdLoader.load(dirFilePath);
			}
		});
	}

	public String load(Path dirFilePath) throws IOException {
		return get(ids, dirFilePath);
	}

	/**
	 * @return the cached or newly loaded value, with the loader's {@link IOException} unwrapped
	 */
	static String get(LoadingCache<Path, String> cache, Path path) throws IOException {
		try {
			return cache.get(path);
		} catch (ExecutionException | UncheckedExecutionException e) {
			if (e.getCause() instanceof IOException ioe) {
				throw ioe;
			}
			throw new IOException("Failed to read " + path, e.getCause());
		}
	}

	/**
	 * Forgets the id cached for a {@code dir.c9r} file that is being deleted.
	 */
	public void delete(Path dirFilePath) {
		ids.invalidate(dirFilePath);
	}

	/**
	 * Moves the cached id along with its {@code dir.c9r} file.
	 */
	public void move(Path srcDirFilePath, Path dstDirFilePath) {
		String id = ids.getIfPresent(srcDirFilePath);
		ids.invalidate(srcDirFilePath);
		if (id != null) {
			ids.put(dstDirFilePath, id);
		} else {
			ids.invalidate(dstDirFilePath);
		}
	}

}
