/*
 * Turns glob patterns into regular expressions with '/' as the path separator, leaving all the
 * work to GlobToRegex.toRegex.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class GlobToRegexConverter {

	private static final char SEPARATOR = '/';

	@Inject
	public GlobToRegexConverter() {
	}

	public String convert(String glob) {
		return GlobToRegex.toRegex(glob, SEPARATOR);
	}
}
