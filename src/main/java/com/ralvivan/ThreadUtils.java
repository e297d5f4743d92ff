/*
 * The Runnable overload wraps its body as a callable returning null, so both overloads share one
 * retry loop. A body that keeps being interrupted keeps being called.
 */
package com.ralvivan;

/**
 * Runs a blocking body without letting InterruptedException out: an interrupted body is run again,
 * and the thread's interrupt flag is set again when it is done.
 */
public final class ThreadUtils {
	private ThreadUtils() {
	}

	public static void runBlocking(final BlockingRunnable body) {
		runBlocking(new BlockingCallable<Void>() {
			@Override
			public Void call() throws InterruptedException {
				body.run();
				return null;
			}
		});
	}

	public static <T> T runBlocking(BlockingCallable<T> body) {
		boolean interrupted = false;
		try {
			while (true) {
				try {
					return body.call();
				} catch (InterruptedException e) {
					// Catching InterruptedException leaves the flag cleared, so the retried body
					// can block again instead of failing at once.
					interrupted = true;
				}
			}
		} finally {
			// Also runs when the body throws something else, so the interruption is never lost.
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
