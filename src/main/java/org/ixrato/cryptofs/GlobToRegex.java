package org.ixrato.cryptofs;

import java.util.regex.PatternSyntaxException;

/**
 * Translates a glob (syntax as described in {@link java.nio.file.FileSystem#getPathMatcher(String)}) to a regular expression
 * to be matched against a whole path string.
 */
final class GlobToRegex {

	private static final String REGEX_META_CHARS = ".^$+{}[]|()\\*?";
	private static final String CLASS_META_CHARS = "\\[]&^-";

	private GlobToRegex() {
	}

	/**
	 * Supported: {@code *} (any characters but the separator), {@code **} (any characters), {@code ?} (one character but the
	 * separator), {@code [...]} (one character of a set, {@code !} negating it, {@code a-z} ranges; never the separator),
	 * {@code {a,b}} (one of the alternatives, not nested) and {@code \} escaping the next character.
	 *
	 * @param glob the glob pattern
	 * @param separator the path name separator
	 * @return a regular expression for {@link java.util.regex.Pattern#compile(String)}
	 * @throws PatternSyntaxException if the glob is malformed
	 */
	static String toRegex(String glob, char separator) {
		String notSeparator = "[^" + escape(separator, CLASS_META_CHARS) + "]";
		StringBuilder regex = new StringBuilder();
		boolean inGroup = false;
		int i = 0;
		while (i < glob.length()) {
			char c = glob.charAt(i++);
			switch (c) {
				case '\\' -> {
					if (i == glob.length()) {
						throw new PatternSyntaxException("No character to escape", glob, i - 1);
					}
					regex.append(escape(glob.charAt(i++), REGEX_META_CHARS));
				}
				case '*' -> {
					if (i < glob.length() && glob.charAt(i) == '*') {
						regex.append(".*");
						i++;
					} else {
						regex.append(notSeparator).append('*');
					}
				}
				case '?' -> regex.append(notSeparator);
				case '[' -> i = appendCharClass(glob, i, notSeparator, regex);
				case '{' -> {
					if (inGroup) {
						throw new PatternSyntaxException("Cannot nest groups", glob, i - 1);
					}
					regex.append("(?:(?:");
					inGroup = true;
				}
				case '}' -> {
					if (inGroup) {
						regex.append("))");
						inGroup = false;
					} else {
						regex.append(escape(c, REGEX_META_CHARS));
					}
				}
				case ',' -> regex.append(inGroup ? ")|(?:" : ",");
				default -> regex.append(escape(c, REGEX_META_CHARS));
			}
		}
		if (inGroup) {
			throw new PatternSyntaxException("Missing '}'", glob, glob.length());
		}
		return regex.toString();
	}

	/**
	 * Appends a character class whose contents start at {@code start} (just behind the {@code [}).
	 *
	 * @return the index behind the closing {@code ]}
	 */
	private static int appendCharClass(String glob, int start, String notSeparator, StringBuilder regex) {
		// the intersection with notSeparator keeps the separator out, even for negated sets and ranges
		regex.append('[').append(notSeparator).append("&&[");
		int i = start;
		if (i < glob.length() && glob.charAt(i) == '!') {
			regex.append('^');
			i++;
		}
		boolean empty = true;
		while (i < glob.length()) {
			char c = glob.charAt(i++);
			if (c == ']' && !empty) {
				regex.append("]]");
				return i;
			} else if (c == '-' && !empty && i < glob.length() && glob.charAt(i) != ']') {
				regex.append('-');
				char upper = glob.charAt(i++);
				if (upper == '\\') {
					upper = escapedCharAt(glob, i++);
				}
				regex.append(escape(upper, CLASS_META_CHARS));
			} else if (c == '\\') {
				regex.append(escape(escapedCharAt(glob, i++), CLASS_META_CHARS));
			} else {
				regex.append(escape(c, CLASS_META_CHARS));
			}
			empty = false;
		}
		throw new PatternSyntaxException("Missing ']'", glob, start - 1);
	}

	private static char escapedCharAt(String glob, int i) {
		if (i >= glob.length()) {
			throw new PatternSyntaxException("No character to escape", glob, i - 1);
		}
		return glob.charAt(i);
	}

	private static String escape(char c, String metaChars) {
		return metaChars.indexOf(c) >= 0 ? "\\" + c : String.valueOf(c);
	}
}
