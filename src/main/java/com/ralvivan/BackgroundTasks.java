package com.ralvivan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the caller's thread on one shared executor.
 */
public final class BackgroundTasks {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private BackgroundTasks() {
	}

	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}

	public static Future<?> submit(Runnable task) {
		return EXECUTOR.submit(task);
	}
}
