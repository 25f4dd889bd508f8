package org.ixrato.cryptofs.dir;

import javax.inject.Inject;
import javax.inject.Named;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.stream.StreamSupport;

/**
 * Lists the cleartext paths of the nodes of one ciphertext directory that pass the filter.
 */
@DirectoryStreamScoped
public class CryptoDirectoryStream implements DirectoryStream<Path> {

	private final DirectoryStream<Path> ciphertextDirStream;
	private final Path cleartextDir;
	private final Filter<? super Path> filter;
	private final Consumer<CryptoDirectoryStream> onClose;
	private final NodeProcessor nodeProcessor;

	@Inject
	CryptoDirectoryStream(String dirId, DirectoryStream<Path> ciphertextDirStream, @Named("cleartextPath") Path cleartextDir, Filter<? super Path> filter, Consumer<CryptoDirectoryStream> onClose, NodeProcessor nodeProcessor) {
		this.ciphertextDirStream = ciphertextDirStream;
		this.cleartextDir = cleartextDir;
		this.filter = filter;
		this.onClose = onClose;
		this.nodeProcessor = nodeProcessor;
	}

	/**
	 * Like any directory stream, this one hands out a single iterator; a second call or a call after
	 * {@link #close()} throws {@link IllegalStateException}.
	 */
	@Override
	public Iterator<Path> iterator() {
		Iterator<Path> ciphertextIterator = ciphertextDirStream.iterator();
		Iterator<Path> cleartextIterator = StreamSupport.stream(Spliterators.spliteratorUnknownSize(ciphertextIterator, Spliterator.ORDERED), false) //
				.map(Node::new) //
				.flatMap(nodeProcessor::process) //
				.map(node -> cleartextDir.resolve(node.cleartextName)) //
				.distinct() // a node renamed while listing may be read again under its new name
				.filter(this::isAcceptable) //
				.iterator();
		return new Iterator<>() {
			@Override
			public boolean hasNext() {
				try {
					return cleartextIterator.hasNext();
				} catch (UncheckedIOException e) {
					throw new DirectoryIteratorException(e.getCause());
				}
			}

			@Override
			public Path next() {
				try {
					return cleartextIterator.next();
				} catch (UncheckedIOException e) {
					throw new DirectoryIteratorException(e.getCause());
				}
			}
		};
	}

	private boolean isAcceptable(Path cleartextPath) {
		try {
			return filter.accept(cleartextPath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void close() throws IOException {
		try {
			ciphertextDirStream.close();
		} finally {
			onClose.accept(this);
		}
	}

}
