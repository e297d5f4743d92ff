/*
 * Runs tasks on one cached thread pool shared by the whole process. execute hands a task over and
 * returns nothing to track. submit wraps the task in a FutureTask that records when its run has
 * returned. That lets a caller cancel the task and then call get to wait until the body has
 * stopped.
 */
package com.ralvivan;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs work off the caller's thread on one shared executor.
 */
public final class BackgroundTasks {
	/**
	 * A cached pool makes new threads as they are needed and reuses idle ones, so submitted tasks
	 * don't wait behind each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private BackgroundTasks() {
	}

	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}

	/**
	 * The future's get, after a cancel, waits until a run that had begun has ended before it throws
	 * CancellationException, so a caller that cancels and then gets knows the task has stopped.
	 */
	public static Future<?> submit(Runnable task) {
		// Counted down once run returns, whether the body finished, threw, or was skipped because
		// a cancel came first.
		final CountDownLatch ended = new CountDownLatch(1);
		final FutureTask<Object> future = new FutureTask<Object>(task, null) {
			@Override
			public void run() {
				try {
					super.run();
				} finally {
					// In finally so a body that throws still releases a get that is waiting in the
					// cancellation path.
					ended.countDown();
				}
			}

			@Override
			public Object get() throws InterruptedException, ExecutionException {
				try {
					return super.get();
				} catch (CancellationException e) {
					// Waits for run to return, then rethrows the same CancellationException. If
					// the cancel came before the run started, this waits until the pool reaches
					// the task, whose run then returns at once.
					ended.await();
					throw e;
				}
			}
		};
		EXECUTOR.execute(future);
		return future;
	}
}
