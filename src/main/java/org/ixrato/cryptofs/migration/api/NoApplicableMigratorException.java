package org.ixrato.cryptofs.migration.api;

import java.io.IOException;

/**
 * No migrator starts from the vault's version.
 */
public class NoApplicableMigratorException extends IOException {

	public NoApplicableMigratorException(String message) {
		super(message);
	}

}
