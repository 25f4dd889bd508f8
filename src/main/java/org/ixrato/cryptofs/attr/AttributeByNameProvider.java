/*
 * Parses attribute strings of the form view:names, reads one attributes object or view for the
 * path and turns it into a name-to-value map, or sends one named value to the matching setter of a
 * view. Reads go through AttributeProvider, which picks the attributes class for the view; writes
 * and owner reads go through AttributeViewProvider. The posix and dos getter tables start with
 * every basic entry, so a name such as size works under all three views. The getter lambdas cast
 * to the view's attributes type and depend on readAttributes having requested that same type.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Reads and sets attributes by name, as {@link java.nio.file.Files#readAttributes(java.nio.file.Path, String, LinkOption...)}
 * and {@link java.nio.file.Files#setAttribute(java.nio.file.Path, String, Object, LinkOption...)} describe, for the
 * views basic, posix, dos and owner.
 */
@CryptoFileSystemScoped
public class AttributeByNameProvider {

	/**
	 * Insertion-ordered, so "*" walks the attributes in a fixed order; each function maps an
	 * attributes object to one attribute value, with primitive results boxed.
	 */
	private static final Map<String, Function<BasicFileAttributes, Object>> BASIC_GETTERS = new LinkedHashMap<>();
	/**
	 * Only valid on PosixFileAttributes; the casts in its posix entries fail with
	 * ClassCastException on any other attributes object.
	 */
	private static final Map<String, Function<BasicFileAttributes, Object>> POSIX_GETTERS = new LinkedHashMap<>();
	private static final Map<String, Function<BasicFileAttributes, Object>> DOS_GETTERS = new LinkedHashMap<>();

	static {
		BASIC_GETTERS.put("lastModifiedTime", BasicFileAttributes::lastModifiedTime);
		BASIC_GETTERS.put("lastAccessTime", BasicFileAttributes::lastAccessTime);
		BASIC_GETTERS.put("creationTime", BasicFileAttributes::creationTime);
		BASIC_GETTERS.put("size", BasicFileAttributes::size);
		BASIC_GETTERS.put("isRegularFile", BasicFileAttributes::isRegularFile);
		BASIC_GETTERS.put("isDirectory", BasicFileAttributes::isDirectory);
		BASIC_GETTERS.put("isSymbolicLink", BasicFileAttributes::isSymbolicLink);
		BASIC_GETTERS.put("isOther", BasicFileAttributes::isOther);
		BASIC_GETTERS.put("fileKey", BasicFileAttributes::fileKey);
		// Copies the basic entries first, so "posix:*" yields the nine basic names followed by
		// permissions, owner and group; DOS_GETTERS is built the same way.
		POSIX_GETTERS.putAll(BASIC_GETTERS);
		POSIX_GETTERS.put("permissions", attrs -> ((PosixFileAttributes) attrs).permissions());
		POSIX_GETTERS.put("owner", attrs -> ((PosixFileAttributes) attrs).owner());
		POSIX_GETTERS.put("group", attrs -> ((PosixFileAttributes) attrs).group());
		DOS_GETTERS.putAll(BASIC_GETTERS);
		DOS_GETTERS.put("readonly", attrs -> ((DosFileAttributes) attrs).isReadOnly());
		DOS_GETTERS.put("hidden", attrs -> ((DosFileAttributes) attrs).isHidden());
		DOS_GETTERS.put("archive", attrs -> ((DosFileAttributes) attrs).isArchive());
		DOS_GETTERS.put("system", attrs -> ((DosFileAttributes) attrs).isSystem());
	}

	private final AttributeProvider attributeProvider;
	private final AttributeViewProvider attributeViewProvider;

	@Inject
	public AttributeByNameProvider(AttributeProvider attributeProvider, AttributeViewProvider attributeViewProvider) {
		this.attributeProvider = attributeProvider;
		this.attributeViewProvider = attributeViewProvider;
	}

	/**
	 * @param attributesString {@code [view:]name[,name...]} or {@code [view:]*}, the view being "basic" when not given
	 */
	public Map<String, Object> readAttributes(CryptoPath cleartextPath, String attributesString, LinkOption... options) throws IOException {
		// With no colon, indexOf gives -1, so the view defaults to basic and substring(colon + 1)
		// is the whole string: "size" reads basic:size, while "posix:owner,group" gives view posix
		// and the names owner and group.
		int colon = attributesString.indexOf(':');
		String viewName = colon < 0 ? "basic" : attributesString.substring(0, colon);
		// An empty list such as "basic:" splits into one empty name, which matches no getter and
		// is rejected below.
		String[] names = attributesString.substring(colon + 1).split(",");
		// A HashMap, so the caller gets no order even though "*" walks the getters in order; a
		// name given twice just writes its key again.
		Map<String, Object> result = new HashMap<>();
		if (viewName.equals("owner")) {
			// The owner view has no attributes object here, so the owner is fetched once from the
			// view and put under the key "owner" for each accepted name; the fetch happens before
			// the names are checked.
			UserPrincipal owner = getView(cleartextPath, FileOwnerAttributeView.class, options).getOwner();
			for (String name : names) {
				if (!name.equals("*") && !name.equals("owner")) {
					throw new IllegalArgumentException("Unrecognized attribute: " + viewName + ":" + name);
				}
				result.put("owner", owner);
			}
			return result;
		}
		Map<String, Function<BasicFileAttributes, Object>> getters;
		Class<? extends BasicFileAttributes> type;
		switch (viewName) {
			case "basic" -> {
				getters = BASIC_GETTERS;
				type = BasicFileAttributes.class;
			}
			case "posix" -> {
				getters = POSIX_GETTERS;
				type = PosixFileAttributes.class;
			}
			case "dos" -> {
				getters = DOS_GETTERS;
				type = DosFileAttributes.class;
			}
			default -> throw new UnsupportedOperationException("Unsupported attribute view: " + viewName);
		}
		// Reading with the view's own type makes attrs an instance of that type, which the casts
		// in the posix and dos getters need; this one read serves every name in the list.
		BasicFileAttributes attrs = attributeProvider.readAttributes(cleartextPath, type, options);
		for (String name : names) {
			if (name.equals("*")) {
				// Adds every entry of the view; mixing "*" with named attributes only rewrites the
				// same keys.
				getters.forEach((key, getter) -> result.put(key, getter.apply(attrs)));
			} else if (getters.containsKey(name)) {
				result.put(name, getters.get(name).apply(attrs));
			} else {
				throw new IllegalArgumentException("Unrecognized attribute: " + viewName + ":" + name);
			}
		}
		return result;
	}

	/**
	 * @param attributeName {@code [view:]name}, the view being "basic" when not given
	 */
	@SuppressWarnings("unchecked")
	public void setAttribute(CryptoPath cleartextPath, String attributeName, Object value, LinkOption... options) throws IOException {
		// Same view parsing as readAttributes: "lastModifiedTime" alone means
		// basic:lastModifiedTime, and everything after the first colon is the attribute name.
		int colon = attributeName.indexOf(':');
		String viewName = colon < 0 ? "basic" : attributeName.substring(0, colon);
		String name = attributeName.substring(colon + 1);
		// value is cast to the type each setter takes; a value of another type fails with
		// ClassCastException, and a null for a dos flag fails when unboxed to boolean. The Set
		// cast for permissions is unchecked, so its elements are not checked here.
		switch (viewName) {
			case "basic" -> setBasicAttribute(getView(cleartextPath, BasicFileAttributeView.class, options), viewName, name, value);
			case "posix" -> {
				PosixFileAttributeView view = getView(cleartextPath, PosixFileAttributeView.class, options);
				switch (name) {
					case "permissions" -> view.setPermissions((Set<PosixFilePermission>) value);
					case "owner" -> view.setOwner((UserPrincipal) value);
					case "group" -> view.setGroup((GroupPrincipal) value);
					// Names not specific to the view fall back to the three times; anything else,
					// such as posix:size, is rejected with the view name in the message.
					default -> setBasicAttribute(view, viewName, name, value);
				}
			}
			case "dos" -> {
				DosFileAttributeView view = getView(cleartextPath, DosFileAttributeView.class, options);
				switch (name) {
					case "readonly" -> view.setReadOnly((Boolean) value);
					case "hidden" -> view.setHidden((Boolean) value);
					case "archive" -> view.setArchive((Boolean) value);
					case "system" -> view.setSystem((Boolean) value);
					default -> setBasicAttribute(view, viewName, name, value);
				}
			}
			case "owner" -> {
				// The owner view has exactly one attribute, and the error message repeats the full
				// attribute string.
				if (!name.equals("owner")) {
					throw new IllegalArgumentException("Unrecognized attribute: " + attributeName);
				}
				getView(cleartextPath, FileOwnerAttributeView.class, options).setOwner((UserPrincipal) value);
			}
			default -> throw new UnsupportedOperationException("Unsupported attribute view: " + viewName);
		}
	}

	/**
	 * Each time is set alone by passing null for the other two, which BasicFileAttributeView takes
	 * as leaving them unchanged. Size and the is-flags cannot be set and land in the default
	 * branch.
	 */
	private void setBasicAttribute(BasicFileAttributeView view, String viewName, String name, Object value) throws IOException {
		switch (name) {
			case "lastModifiedTime" -> view.setTimes((FileTime) value, null, null);
			case "lastAccessTime" -> view.setTimes(null, (FileTime) value, null);
			case "creationTime" -> view.setTimes(null, null, (FileTime) value);
			default -> throw new IllegalArgumentException("Unrecognized attribute: " + viewName + ":" + name);
		}
	}

	/**
	 * Turns the null that AttributeViewProvider returns for an unmapped view type into
	 * UnsupportedOperationException naming that type.
	 */
	private <V extends FileAttributeView> V getView(CryptoPath cleartextPath, Class<V> type, LinkOption... options) {
		V view = attributeViewProvider.getAttributeView(cleartextPath, type, options);
		if (view == null) {
			throw new UnsupportedOperationException("Unsupported attribute view: " + type.getName());
		}
		return view;
	}

}
