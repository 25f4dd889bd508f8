package org.ixrato.cryptofs.migration;

import java.util.Arrays;
import java.util.Optional;

/**
 * One step between vault formats, looked up by the version it starts from.
 */
public enum Migration {
	FIVE_TO_SIX(5),
	SIX_TO_SEVEN(6),
	SEVEN_TO_EIGHT(7);

	private final int applicableVersion;

	Migration(int applicableVersion) {
		this.applicableVersion = applicableVersion;
	}

	public static Optional<Migration> forVersion(int version) {
		return Arrays.stream(values()).filter(m -> m.applicableVersion == version).findAny();
	}
}
