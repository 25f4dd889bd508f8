/*
 * Models cleartext paths as immutable lists of names plus an absolute flag, bound to one file
 * system instance. Every derived path is built through copyWith, so it shares the file system and
 * the symlink resolver. Equality and prefix checks require the same file system instance.
 * toRealPath follows links through the resolver and then checks, through the provider, that the
 * path exists.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.Constants;

import java.io.IOException;
import java.net.URI;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.ProviderMismatchException;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * A cleartext path of a crypto file system: a list of names, absolute (below the root {@code /}) or relative.
 */
public final class CryptoPath implements Path {

	private static final String CURRENT_DIR = ".";
	private static final String PARENT_DIR = "..";

	private final CryptoFileSystemImpl fileSystem;
	private final Symlinks symlinks;
	private final List<String> elements;
	private final boolean absolute;

	CryptoPath(CryptoFileSystemImpl fileSystem, Symlinks symlinks, List<String> elements, boolean absolute) {
		this.fileSystem = Objects.requireNonNull(fileSystem);
		this.symlinks = symlinks;
		// The names are copied into an immutable list, so later changes to the caller's list do
		// not affect the path.
		this.elements = List.copyOf(elements);
		this.absolute = absolute;
	}

	/**
	 * @throws ProviderMismatchException if the path is not a {@link CryptoPath}
	 * @throws IllegalArgumentException if the path is relative
	 */
	public static CryptoPath castAndAssertAbsolute(Path path) {
		CryptoPath result = cast(path);
		if (!result.isAbsolute()) {
			throw new IllegalArgumentException("Path must be absolute but was " + path);
		}
		return result;
	}

	private static CryptoPath cast(Path path) {
		if (path instanceof CryptoPath cryptoPath) {
			return cryptoPath;
		} else {
			throw new ProviderMismatchException("Used a path from a different provider: " + path);
		}
	}

	private CryptoPath copyWith(List<String> elements, boolean absolute) {
		return new CryptoPath(fileSystem, symlinks, elements, absolute);
	}

	/**
	 * @throws java.nio.file.ClosedFileSystemException if the file system is closed
	 */
	@Override
	public CryptoFileSystemImpl getFileSystem() {
		// Only this public getter checks that the file system is open; the other methods use the
		// field directly and keep working after close.
		fileSystem.assertOpen();
		return fileSystem;
	}

	@Override
	public boolean isAbsolute() {
		return absolute;
	}

	@Override
	public CryptoPath getRoot() {
		// The root is the absolute path with no names; relative paths have no root.
		return absolute ? copyWith(List.of(), true) : null;
	}

	@Override
	public CryptoPath getFileName() {
		return elements.isEmpty() ? null : copyWith(List.of(elements.get(elements.size() - 1)), false);
	}

	@Override
	public CryptoPath getParent() {
		// "/a" has the parent "/", the root "/" has none, and a relative single name such as "a"
		// has none.
		if (elements.isEmpty() || (elements.size() == 1 && !absolute)) {
			return null;
		}
		return copyWith(elements.subList(0, elements.size() - 1), absolute);
	}

	@Override
	public int getNameCount() {
		return elements.size();
	}

	@Override
	public CryptoPath getName(int index) {
		return subpath(index, index + 1);
	}

	@Override
	public CryptoPath subpath(int beginIndex, int endIndex) {
		// The range is half-open and must hold at least one name, and the result is always
		// relative: "/a/b/c" subpath(1, 3) gives "b/c".
		if (beginIndex < 0 || endIndex > elements.size() || beginIndex >= endIndex) {
			throw new IllegalArgumentException("Invalid range [" + beginIndex + ", " + endIndex + ") for " + elements.size() + " names");
		}
		return copyWith(elements.subList(beginIndex, endIndex), false);
	}

	@Override
	public boolean startsWith(Path path) {
		// An absolute and a relative path never match as prefixes of each other.
		if (!(path instanceof CryptoPath other) || other.fileSystem != fileSystem || other.absolute != absolute) {
			return false;
		}
		if (other.isEmpty()) {
			return isEmpty();
		}
		// For example, "/a/b/c" starts with "/a/b", and every absolute path starts with the root
		// because an empty prefix list always matches.
		return other.elements.size() <= elements.size() && elements.subList(0, other.elements.size()).equals(other.elements);
	}

	@Override
	public boolean startsWith(String other) {
		return startsWith(fileSystem.getPath(other));
	}

	@Override
	public boolean endsWith(Path path) {
		if (!(path instanceof CryptoPath other) || other.fileSystem != fileSystem) {
			return false;
		}
		// An absolute suffix must be the whole path.
		if (other.absolute) {
			return absolute && elements.equals(other.elements);
		}
		if (other.isEmpty()) {
			return isEmpty();
		}
		// For example, "/a/b/c" endsWith "b/c" gives an offset of 1 and compares [b, c]. A suffix
		// longer than the path gives a negative offset and false.
		int offset = elements.size() - other.elements.size();
		return offset >= 0 && elements.subList(offset, elements.size()).equals(other.elements);
	}

	@Override
	public boolean endsWith(String other) {
		return endsWith(fileSystem.getPath(other));
	}

	/**
	 * Only the relative path with no names counts as empty; the root is absolute and so is not
	 * empty.
	 */
	private boolean isEmpty() {
		return !absolute && elements.isEmpty();
	}

	@Override
	public CryptoPath normalize() {
		// For example, relative "a/./b/../../.." gives ".." and absolute "/.." gives "/". This is
		// purely lexical, so symlinks are not considered.
		List<String> normalized = new ArrayList<>(elements.size());
		for (String element : elements) {
			if (CURRENT_DIR.equals(element)) {
				continue;
			} else if (PARENT_DIR.equals(element)) {
				// A ".." that was kept earlier cannot be cancelled by a later "..", so "../.."
				// stays as it is.
				if (!normalized.isEmpty() && !PARENT_DIR.equals(normalized.get(normalized.size() - 1))) {
					normalized.remove(normalized.size() - 1);
				} else if (!absolute) {
					normalized.add(element); // a relative path may start above its base; the root has no parent
				}
			} else {
				normalized.add(element);
			}
		}
		return copyWith(normalized, absolute);
	}

	@Override
	public CryptoPath resolve(Path path) {
		CryptoPath other = cast(path);
		// An absolute argument replaces this path, and an empty one leaves it unchanged.
		if (other.absolute) {
			return other;
		} else if (other.elements.isEmpty()) {
			return this;
		}
		List<String> joined = new ArrayList<>(elements);
		joined.addAll(other.elements);
		return copyWith(joined, absolute);
	}

	@Override
	public CryptoPath resolve(String other) {
		return resolve(fileSystem.getPath(other));
	}

	@Override
	public CryptoPath resolveSibling(Path path) {
		CryptoPath other = cast(path);
		CryptoPath parent = getParent();
		// A path without a parent, such as a single relative name or the root, resolves to the
		// other path itself.
		return parent == null ? other : parent.resolve(other);
	}

	@Override
	public CryptoPath resolveSibling(String other) {
		return resolveSibling(fileSystem.getPath(other));
	}

	@Override
	public CryptoPath relativize(Path path) {
		CryptoPath other = cast(path);
		// For example, "/a/b" relativized against "/a/c/d" shares one name, adds one "..", then c
		// and d, giving "../c/d". Neither input is normalized first.
		if (other.absolute != absolute) {
			throw new IllegalArgumentException("Can only relativize paths that are both absolute or both relative: " + this + ", " + other);
		}
		int common = 0;
		while (common < elements.size() && common < other.elements.size() && elements.get(common).equals(other.elements.get(common))) {
			common++;
		}
		List<String> relative = new ArrayList<>();
		for (int i = common; i < elements.size(); i++) {
			relative.add(PARENT_DIR);
		}
		relative.addAll(other.elements.subList(common, other.elements.size()));
		return copyWith(relative, false);
	}

	@Override
	public URI toUri() {
		// The path inside the vault is always written with a leading "/", so a relative path gets
		// the same URI as its absolute form.
		return CryptoFileSystemUri.create(fileSystem.getPathToVault(), elements.toArray(String[]::new));
	}

	@Override
	public CryptoPath toAbsolutePath() {
		// Relative names are simply taken as being below the root; no working directory is
		// involved.
		return absolute ? this : copyWith(elements, true);
	}

	/**
	 * @return the absolute normalized path, with links resolved unless {@link LinkOption#NOFOLLOW_LINKS} is given
	 * @throws java.nio.file.NoSuchFileException if the path does not exist
	 */
	@Override
	public CryptoPath toRealPath(LinkOption... options) throws IOException {
		CryptoPath result = toAbsolutePath().normalize();
		if (!Arrays.asList(options).contains(LinkOption.NOFOLLOW_LINKS)) {
			// Normalization comes first, so the resolver sees an absolute path without "." or
			// "..".
			result = symlinks.resolveRecursively(result);
		}
		// The attributes themselves are discarded; the read only makes a missing path throw, using
		// the same link option.
		fileSystem.provider().readAttributes(result, BasicFileAttributes.class, options); // a link that is not followed must exist itself
		return result;
	}

	/**
	 * @throws UnsupportedOperationException always: crypto file systems can not be watched
	 */
	@Override
	public WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers) {
		throw new UnsupportedOperationException("Watching is not supported");
	}

	@Override
	public Iterator<Path> iterator() {
		// Each element is returned as a relative path with one name, so the root itself adds
		// nothing to the iteration.
		List<Path> names = new ArrayList<>(elements.size());
		for (String element : elements) {
			names.add(copyWith(List.of(element), false));
		}
		return names.iterator();
	}

	@Override
	public int compareTo(Path path) {
		// Orders paths by their string form, so "/a" sorts before "a/b" because "/" comes before
		// letters.
		return toString().compareTo(cast(path).toString());
	}

	@Override
	public boolean equals(Object obj) {
		// The file system is compared by identity, so equal names in two vaults are different
		// paths.
		return obj instanceof CryptoPath other
				&& other.fileSystem == fileSystem
				&& other.absolute == absolute
				&& other.elements.equals(elements);
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals.
		return Objects.hash(fileSystem, elements, absolute);
	}

	@Override
	public String toString() {
		// The root prints as "/", and the empty relative path prints as "".
		String joined = String.join(Constants.SEPARATOR, elements);
		return absolute ? Constants.SEPARATOR + joined : joined;
	}
}
