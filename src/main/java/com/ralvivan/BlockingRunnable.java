/*
 * Like Runnable, but run may throw InterruptedException.
 */
package com.ralvivan;

/**
 * A body that may block and be interrupted; ThreadUtils.runBlocking runs it.
 */
public interface BlockingRunnable {
	void run() throws InterruptedException;
}
