package org.ixrato.cryptofs.dir;

import java.nio.file.Path;

/**
 * One entry of a ciphertext directory while it passes through the node processors.
 */
public class Node {

	public final Path ciphertextPath;

	/**
	 * The node's full c9r name: its file name, or for a shortened node the long name read from it.
	 */
	public String fullCiphertextFileName;

	public String extractedCiphertext;

	public String cleartextName;

	public Node(Path ciphertextPath) {
		this.ciphertextPath = ciphertextPath;
		this.fullCiphertextFileName = ciphertextPath.getFileName().toString();
	}

}
