package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptolib.api.MasterkeyLoader;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The settings of a file system to open; an unmodifiable map, usable as the {@code env} of
 * {@link java.nio.file.FileSystems#newFileSystem(java.net.URI, Map)}.
 */
public class CryptoFileSystemProperties extends AbstractMap<String, Object> {

	/**
	 * Key of the {@link MasterkeyLoader} that gives the key named in the vault config (required).
	 */
	public static final String PROPERTY_KEYLOADER = "keyLoader";

	/**
	 * Key of a {@link Boolean}: whether the file system is read-only (default false).
	 */
	public static final String PROPERTY_READONLY = "readonly";

	/**
	 * Key of the vault config's file name inside the vault (default {@value Constants#DEFAULT_VAULTCONFIG_FILENAME}).
	 */
	public static final String PROPERTY_VAULTCONFIG_FILENAME = "vaultConfigFilename";

	private final MasterkeyLoader keyLoader;
	private final boolean readonly;
	private final String vaultConfigFilename;
	private final Set<Entry<String, Object>> entries;

	private CryptoFileSystemProperties(Builder builder) {
		this.keyLoader = builder.keyLoader;
		this.readonly = builder.readonly;
		this.vaultConfigFilename = builder.vaultConfigFilename;
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(PROPERTY_KEYLOADER, keyLoader);
		map.put(PROPERTY_READONLY, readonly);
		map.put(PROPERTY_VAULTCONFIG_FILENAME, vaultConfigFilename);
		this.entries = Collections.unmodifiableMap(map).entrySet();
	}

	public static Builder cryptoFileSystemProperties() {
		return new Builder();
	}

	/**
	 * @param properties a map holding at least {@value #PROPERTY_KEYLOADER}
	 * @return the same object if it already is one, else new properties read from the map
	 * @throws IllegalArgumentException if the map lacks a key loader or holds a value of the wrong type
	 */
	public static CryptoFileSystemProperties wrap(Map<String, ?> properties) {
		if (properties instanceof CryptoFileSystemProperties cryptoFileSystemProperties) {
			return cryptoFileSystemProperties;
		}
		Builder builder = new Builder();
		Object keyLoader = properties.get(PROPERTY_KEYLOADER);
		if (keyLoader instanceof MasterkeyLoader loader) {
			builder.withKeyLoader(loader);
		} else {
			throw new IllegalArgumentException("Property " + PROPERTY_KEYLOADER + " must be a MasterkeyLoader, was: " + keyLoader);
		}
		Object readonly = properties.get(PROPERTY_READONLY);
		if (readonly instanceof Boolean flag) {
			builder.withReadonly(flag);
		} else if (readonly != null) {
			throw new IllegalArgumentException("Property " + PROPERTY_READONLY + " must be a Boolean, was: " + readonly);
		}
		Object vaultConfigFilename = properties.get(PROPERTY_VAULTCONFIG_FILENAME);
		if (vaultConfigFilename instanceof String filename) {
			builder.withVaultConfigFilename(filename);
		} else if (vaultConfigFilename != null) {
			throw new IllegalArgumentException("Property " + PROPERTY_VAULTCONFIG_FILENAME + " must be a String, was: " + vaultConfigFilename);
		}
		return builder.build();
	}

	public MasterkeyLoader keyLoader() {
		return keyLoader;
	}

	public boolean readonly() {
		return readonly;
	}

	public String vaultConfigFilename() {
		return vaultConfigFilename;
	}

	@Override
	public Set<Entry<String, Object>> entrySet() {
		return entries;
	}

	public static class Builder {

		private MasterkeyLoader keyLoader;
		private boolean readonly = false;
		private String vaultConfigFilename = Constants.DEFAULT_VAULTCONFIG_FILENAME;

		private Builder() {
		}

		public Builder withKeyLoader(MasterkeyLoader keyLoader) {
			this.keyLoader = keyLoader;
			return this;
		}

		public Builder withReadonly(boolean readonly) {
			this.readonly = readonly;
			return this;
		}

		public Builder withVaultConfigFilename(String vaultConfigFilename) {
			this.vaultConfigFilename = vaultConfigFilename;
			return this;
		}

		/**
		 * @throws IllegalStateException if no key loader was set
		 */
		public CryptoFileSystemProperties build() {
			if (keyLoader == null) {
				throw new IllegalStateException("Key loader is required");
			}
			return new CryptoFileSystemProperties(this);
		}
	}
}
