/*
 * Routes each ciphertext directory entry by the suffix of its name. Names ending in
 * CIPHERTEXT_FILE_SUFFIX go through decryption and conflict handling, and names ending in
 * DEFLATED_FILE_SUFFIX go through inflation. Either result then passes the broken-directory
 * filter.
 */
package org.ixrato.cryptofs.dir;

import javax.inject.Inject;
import java.util.stream.Stream;

import static org.ixrato.cryptofs.common.Constants.CIPHERTEXT_FILE_SUFFIX;
import static org.ixrato.cryptofs.common.Constants.DEFLATED_FILE_SUFFIX;

@DirectoryStreamScoped
class NodeProcessor {

	private final C9rProcessor c9rProcessor;
	private final C9sProcessor c9sProcessor;
	private final BrokenDirectoryFilter brokenDirFilter;

	@Inject
	public NodeProcessor(C9rProcessor c9rProcessor, C9sProcessor c9sProcessor, BrokenDirectoryFilter brokenDirFilter) {
		this.c9rProcessor = c9rProcessor;
		this.c9sProcessor = c9sProcessor;
		this.brokenDirFilter = brokenDirFilter;
	}

	public Stream<Node> process(Node node) {
		if (node.fullCiphertextFileName.endsWith(CIPHERTEXT_FILE_SUFFIX)) {
			return c9rProcessor.process(node).flatMap(brokenDirFilter::process);
		} else if (node.fullCiphertextFileName.endsWith(DEFLATED_FILE_SUFFIX)) {
			return c9sProcessor.process(node).flatMap(brokenDirFilter::process);
		} else {
			// Any other file in the directory is simply not listed.
			return Stream.empty();
		}
	}

}
