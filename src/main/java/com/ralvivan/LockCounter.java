/*
 * Combines a per-process ReentrantLock with an exclusive lock on a file channel, so that a section
 * is held by one thread across all processes opening the same path. The file lock is taken only
 * when a thread's hold count goes from zero to one, and released only when it falls from one, so
 * nested takes only count. fileLock is touched only by the thread that holds threadLock.
 */
package com.ralvivan;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A reentrant operation lock shared by threads and processes: the first take in a thread waits for
 * the other threads of this process, then for the file lock on path held by other processes.
 */
final class LockCounter {
	private final ReentrantLock threadLock = new ReentrantLock();
	private final FileChannel channel;
	private FileLock fileLock;

	private LockCounter(FileChannel channel) {
		this.channel = channel;
	}

	static LockCounter open(String path) throws IOException {
		return new LockCounter(new RandomAccessFile(path, "rw").getChannel());
	}

	/**
	 * Takes the lock once more and returns how often this thread holds it now.
	 */
	int lockCounter() throws InterruptedException {
		threadLock.lockInterruptibly();
		if (threadLock.getHoldCount() == 1) {
			try {
				// tryLock returns null while another process holds the file lock, so it is polled
				// every 5 ms, which keeps the wait interruptible.
				while ((fileLock = channel.tryLock()) == null) {
					Thread.sleep(5);
				}
			} catch (IOException | InterruptedException | RuntimeException e) {
				// On any failure the thread hold just taken is given back, so holds stay paired
				// with successful takes before the exception goes out.
				threadLock.unlock();
				if (e instanceof InterruptedException)
					throw (InterruptedException) e;
				throw new IllegalStateException(e);
			}
		}
		return threadLock.getHoldCount();
	}

	/**
	 * Lets go once and returns how often this thread still holds the lock.
	 */
	int unlockCounter() {
		// Only the outermost hold releases the file lock. For example, after two takes (count 2)
		// the first unlock keeps the file lock and returns 1, and the second releases it and
		// returns 0.
		if (threadLock.getHoldCount() == 1) {
			try {
				fileLock.release();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			} finally {
				fileLock = null;
			}
		}
		threadLock.unlock();
		return threadLock.getHoldCount();
	}
}
