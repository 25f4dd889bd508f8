package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.Constants;

import javax.inject.Inject;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the {@link CryptoPath}s of a file system from strings.
 */
@CryptoFileSystemScoped
class CryptoPathFactory {

	private final Symlinks symlinks;

	@Inject
	public CryptoPathFactory(Symlinks symlinks) {
		this.symlinks = symlinks;
	}

	/**
	 * Joins the non-empty parts with {@code /}, then splits the result into names, dropping empty ones.
	 * The path is absolute if the joined string starts with {@code /}.
	 */
	public CryptoPath getPath(CryptoFileSystemImpl fileSystem, String first, String... more) {
		StringBuilder joined = new StringBuilder(first);
		for (String part : more) {
			if (!part.isEmpty()) {
				if (!joined.isEmpty()) {
					joined.append(Constants.SEPARATOR);
				}
				joined.append(part);
			}
		}
		List<String> elements = new ArrayList<>();
		for (String element : joined.toString().split(Constants.SEPARATOR)) {
			if (!element.isEmpty()) {
				elements.add(element);
			}
		}
		boolean absolute = joined.toString().startsWith(Constants.SEPARATOR);
		return new CryptoPath(fileSystem, symlinks, elements, absolute);
	}

	public CryptoPath rootFor(CryptoFileSystemImpl fileSystem) {
		return new CryptoPath(fileSystem, symlinks, List.of(), true);
	}
}
