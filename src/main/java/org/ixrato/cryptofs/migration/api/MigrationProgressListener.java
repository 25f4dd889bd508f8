package org.ixrato.cryptofs.migration.api;

@FunctionalInterface
public interface MigrationProgressListener {

	/**
	 * No-op listener for callers that do not track progress; every update is discarded.
	 */
	public static final MigrationProgressListener IGNORE = (state, progress) -> {};

	public static enum ProgressState {
		INITIALIZING,
		MIGRATING,
		FINALIZING;

	}

	/**
	 * Updates the progress of the current migration
	 *
	 * @param state the current phase of the migration
	 * @param progress the progress within the current phase
	 */
	void update(ProgressState state, double progress);


}
