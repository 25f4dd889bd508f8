/*
 * Fixed names and limits of the vault's on-disk layout, used wherever ciphertext nodes are read or
 * written.
 */
package org.ixrato.cryptofs.common;

/**
 * File names and numbers of the vault layout.
 */
public final class Constants {

	private Constants() {
	}

	public static final int VAULT_VERSION = 8;
	public static final String DEFAULT_VAULTCONFIG_FILENAME = "vault.ixrato";

	public static final String DATA_DIR_NAME = "d";
	public static final String ROOT_DIR_ID = "";
	public static final String CIPHERTEXT_FILE_SUFFIX = ".c9r";
	public static final String DEFLATED_FILE_SUFFIX = ".c9s";
	public static final String DIR_FILE_NAME = "dir.c9r";
	public static final String SYMLINK_FILE_NAME = "symlink.c9r";
	public static final String CONTENTS_FILE_NAME = "contents.c9r";
	public static final String INFLATED_FILE_NAME = "name.c9s";

	/**
	 * Default length limit for a ciphertext node name including its suffix; the capability check
	 * creates a file name of exactly this length.
	 */
	public static final int DEFAULT_SHORTENING_THRESHOLD = 220;
	public static final int MAX_SYMLINK_LENGTH = 32767;
	/**
	 * Upper bound in bytes for a dir.c9r file; BrokenDirectoryFilter drops nodes with larger ones
	 * without reading them.
	 */
	public static final int MAX_DIR_FILE_LENGTH = 36;

	public static final String SEPARATOR = "/";
}
