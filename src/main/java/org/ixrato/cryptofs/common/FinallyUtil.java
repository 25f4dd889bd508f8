package org.ixrato.cryptofs.common;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs a series of actions so that each one runs even when an earlier one fails.
 */
@Singleton
public class FinallyUtil {

	@Inject
	public FinallyUtil() {
	}

	/**
	 * Runs every task in order. The first exception is thrown after all tasks ran; later ones are added to it as suppressed.
	 */
	@SafeVarargs
	public final <E extends Exception> void guaranteeInvocationOf(RunnableThrowingException<? extends E>... tasks) throws E {
		Throwable first = null;
		for (RunnableThrowingException<? extends E> task : tasks) {
			try {
				task.run();
			} catch (Exception | Error e) {
				if (first == null) {
					first = e;
				} else {
					first.addSuppressed(e);
				}
			}
		}
		if (first != null) {
			rethrow(first);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> void rethrow(Throwable t) throws E {
		if (t instanceof Error error) {
			throw error;
		} else if (t instanceof RuntimeException runtimeException) {
			throw runtimeException;
		} else {
			throw (E) t; // only the tasks' declared exception type E can get here
		}
	}

	@FunctionalInterface
	public interface RunnableThrowingException<E extends Exception> {

		void run() throws E;

	}
}
