/*
 * Like Callable, but the only checked exception call may throw is InterruptedException.
 */
package com.ralvivan;

/**
 * A body with a result that may block and be interrupted; ThreadUtils.runBlocking runs it.
 */
public interface BlockingCallable<T> {
	T call() throws InterruptedException;
}
