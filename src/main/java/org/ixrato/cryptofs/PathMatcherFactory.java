package org.ixrato.cryptofs;

import javax.inject.Inject;
import javax.inject.Singleton;
import java.nio.file.PathMatcher;
import java.util.regex.Pattern;

/**
 * Makes the path matchers of {@link java.nio.file.FileSystem#getPathMatcher(String)}: they match a path's string form.
 */
@Singleton
class PathMatcherFactory {

	private static final String GLOB_SYNTAX = "glob";
	private static final String REGEX_SYNTAX = "regex";

	private final GlobToRegexConverter globToRegexConverter;

	@Inject
	public PathMatcherFactory(GlobToRegexConverter globToRegexConverter) {
		this.globToRegexConverter = globToRegexConverter;
	}

	/**
	 * @param syntaxAndPattern {@code glob:...} or {@code regex:...}
	 * @throws IllegalArgumentException if there is no {@code syntax:} part or the pattern is malformed
	 * @throws UnsupportedOperationException for an unknown syntax
	 */
	public PathMatcher pathMatcherFrom(String syntaxAndPattern) {
		int colon = syntaxAndPattern.indexOf(':');
		if (colon <= 0) {
			throw new IllegalArgumentException("Expected syntax:pattern, got: " + syntaxAndPattern);
		}
		String syntax = syntaxAndPattern.substring(0, colon);
		String pattern = syntaxAndPattern.substring(colon + 1);
		String regex;
		if (GLOB_SYNTAX.equalsIgnoreCase(syntax)) {
			regex = globToRegexConverter.convert(pattern);
		} else if (REGEX_SYNTAX.equalsIgnoreCase(syntax)) {
			regex = pattern;
		} else {
			throw new UnsupportedOperationException("Syntax not supported: " + syntax);
		}
		Pattern compiled = Pattern.compile(regex);
		return path -> compiled.matcher(path.toString()).matches();
	}
}
