/*
 * Handles shortened nodes by passing each one straight to the inflator and returning its stream,
 * which is empty when the node is dropped.
 */
package org.ixrato.cryptofs.dir;

import javax.inject.Inject;
import java.util.stream.Stream;

@DirectoryStreamScoped
class C9sProcessor {

	private final C9sInflator inflator;

	@Inject
	public C9sProcessor(C9sInflator inflator) {
		this.inflator = inflator;
	}

	public Stream<Node> process(Node node) {
		return inflator.process(node);
	}

}
