package org.ixrato.cryptofs.migration.api;

/**
 * <p>
 * Hook into a running migration that is notified when a {@link ContinuationEvent} occurs.
 */
@FunctionalInterface
public interface MigrationContinuationListener {

	/**
	 * A special {@code MigrationContinuationListener} implementation that always cancels the migration.
	 */
	public static final MigrationContinuationListener CANCEL_ALWAYS = event -> ContinuationResult.CANCEL;

	/**
	 * Keys for {@link MigrationContinuationListener#continueMigrationOnEvent(ContinuationEvent)}
	 */
	enum ContinuationEvent {
		/**
		 * A continuation that occurs when the migration requires a full scan of the vault directory.
		 * Set of results:
		 * <ul>
		 *     <li>{@link ContinuationResult#PROCEED PROCEED} -&gt; Migration continues</li>
		 *     <li>{@link ContinuationResult#CANCEL CANCEL} -&gt; Migration is canceled</li>
		 * </ul>
		 */
		REQUIRES_FULL_VAULT_DIR_SCAN;
	}

	/**
	 * Get notified when a {@link ContinuationEvent} occurs.
	 *
	 * @param event the event that occurred
	 * @return whether to continue the migration
	 */
	ContinuationResult continueMigrationOnEvent(ContinuationEvent event);

	/**
	 * Answer to a ContinuationEvent: CANCEL stops the running migration and PROCEED lets it
	 * continue. CANCEL_ALWAYS returns CANCEL whatever the event, so a migration given it never
	 * proceeds past an event such as a required full vault directory scan.
	 */
	enum ContinuationResult {
		/**
		 * May be returned in response to a {@link ContinuationEvent} to prevent the running migration from continuing
		 */
		CANCEL,
		/**
		 * May be returned in response to a {@link ContinuationEvent} to allow running migration to continue
		 */
		PROCEED;
	}
}
