/*
 * Opens cleartext listings for one crypto file system and tracks those still open so that close()
 * can shut them all. newDirectoryStream maps the cleartext directory to its ciphertext directory
 * and dir id, opens that directory and wires a fresh DirectoryStreamComponent around it. Each
 * stream removes itself from the open set when closed. Both methods are synchronized, so no stream
 * is created once closing has begun.
 */
package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.CryptoPathMapper.CiphertextDirectory;

import javax.inject.Inject;
import java.io.Closeable;
import java.io.IOException;
import java.nio.file.ClosedFileSystemException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@CryptoFileSystemScoped
public class DirectoryStreamFactory implements Closeable {

	private final CryptoPathMapper cryptoPathMapper;
	private final DirectoryStreamComponent.Builder directoryStreamComponentBuilder;
	/**
	 * Concurrent set, because streams remove themselves on close from any thread without taking
	 * this object's lock.
	 */
	private final Set<CryptoDirectoryStream> openStreams = ConcurrentHashMap.newKeySet();
	private boolean closed;

	@Inject
	public DirectoryStreamFactory(CryptoPathMapper cryptoPathMapper, DirectoryStreamComponent.Builder directoryStreamComponentBuilder) {
		this.cryptoPathMapper = cryptoPathMapper;
		this.directoryStreamComponentBuilder = directoryStreamComponentBuilder;
	}

	public synchronized CryptoDirectoryStream newDirectoryStream(CryptoPath cleartextDir, DirectoryStream.Filter<? super Path> filter) throws IOException {
		if (closed) {
			throw new ClosedFileSystemException();
		}
		CiphertextDirectory ciphertextDir = cryptoPathMapper.getCiphertextDir(cleartextDir);
		DirectoryStream<Path> ciphertextDirStream = Files.newDirectoryStream(ciphertextDir.path());
		CryptoDirectoryStream cleartextDirStream = directoryStreamComponentBuilder //
				.cleartextPath(cleartextDir) //
				.dirId(ciphertextDir.dirId()) //
				.ciphertextDirectoryStream(ciphertextDirStream) //
				.filter(filter) //
				.onClose(openStreams::remove) //
				.build() //
				.directoryStream();
		openStreams.add(cleartextDirStream);
		return cleartextDirStream;
	}

	@Override
	public synchronized void close() throws IOException {
		closed = true;
		IOException failure = null;
		// Iterates over a copy because each close() calls back into openStreams.remove. Every
		// stream is closed even if earlier ones fail; the first failure is thrown and later ones
		// are added to it as suppressed.
		for (CryptoDirectoryStream stream : List.copyOf(openStreams)) {
			try {
				stream.close();
			} catch (IOException e) {
				if (failure == null) {
					failure = e;
				} else {
					failure.addSuppressed(e);
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

}
