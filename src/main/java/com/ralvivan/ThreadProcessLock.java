/*
 * Combines a fair in-process ReentrantLock with the LocalSocketLock for the same path, so the lock
 * is owned by one thread and also excludes other processes. The thread lock is taken first, and
 * only the outermost hold takes or frees the socket lock. Nested holds by the owner therefore
 * touch no sockets, and other threads of the process queue on the ReentrantLock instead of
 * inflating the socket lock's hold count. forPath caches one instance per trimmed path.
 */
package com.ralvivan;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

class ThreadProcessLock extends NamedLock {

	private ThreadProcessLock(String onlyPathInDemain) {
		this.processLock = LocalSocketLock.forPath(onlyPathInDemain);
	}

	static synchronized ThreadProcessLock forPath(String onlyPathInDemain) {
		final String s = onlyPathInDemain.trim();
		ThreadProcessLock lock = locksByPath.get(s);
		if (null == lock) {
			lock = new ThreadProcessLock(s);
			locksByPath.put(s, lock);
		} else;

		return lock;
	}

	private final ReentrantLock threadLock = new ReentrantLock(true);
	private final LocalSocketLock processLock;
	private final static HashMap<String, ThreadProcessLock> locksByPath = new HashMap<>();

	@Override
	public void lock() {
		// The result is ignored; tryLock retries through interrupts for Long.MAX_VALUE.
		tryLock(Long.MAX_VALUE);
	}

	@Override
	public boolean tryLock(long timeoutByMs) {
		long begain = SystemClock.elapsedRealtime();
		boolean isCurrentThreadInterrupted = Thread.interrupted();
		long timeoutLeftByMs = timeoutByMs;
		try {
			for (;;)
				try {
					final boolean ret = tryLockFor(timeoutLeftByMs);
					if (isCurrentThreadInterrupted)
						Thread.currentThread().interrupt();
					else;
					return ret;
				} catch (InterruptedException e) {
					if (DebugLog.isEnabled())
						e.printStackTrace();
					else;
					timeoutLeftByMs = timeoutByMs - (SystemClock.elapsedRealtime() - begain);
					isCurrentThreadInterrupted = true;
					// The flag may still be set: the retry waits without it, and finally restores it.
					Thread.interrupted();
					if (timeoutLeftByMs <= 0L)
						return false;
					else;
				}
		} finally {
			if (isCurrentThreadInterrupted)
				Thread.currentThread().interrupt();
			else;
		}
	}

	@Override
	public void lockInterruptibly() throws InterruptedException {
		tryLockFor(Long.MAX_VALUE);
	}

	@Override
	public boolean tryLockFor(long timeoutByMs) throws InterruptedException {
		boolean ret = false;
		final long begain = SystemClock.elapsedRealtime();
		if (Thread.currentThread().isInterrupted())
			throw new InterruptedException();
		else if (threadLock.tryLock() || threadLock.tryLock(timeoutByMs, TimeUnit.MILLISECONDS)) {
			// A nested hold needs no socket work, but it checks that the socket lock is still held
			// here; if not, this extra hold is dropped and IllegalStateException is thrown.
			if (threadLock.getHoldCount() > 1) {
				ret = processLock.isLockedHere();
				if (!ret) {
					threadLock.unlock();
					throw new IllegalStateException("线程拥有了本地锁，锁定数大于1，但并没有获取到系统本地套接字锁");
				} else;
			} else {
				// Example: a 100 ms timeout spent entirely waiting for the thread lock leaves 0,
				// so the thread lock is released and false is returned. A timeout of 0 skips this
				// check and makes one non-waiting socket attempt.
				if (timeoutByMs > 0 && timeoutByMs - (SystemClock.elapsedRealtime() - begain) <= 0L) {
					threadLock.unlock();
				} else {
					try {
						ret = processLock.tryLockFor(Math.max(0L, timeoutByMs - (SystemClock.elapsedRealtime() - begain)));
					} finally {
						// the thread lock must not stay held when the process lock was not taken
						if (!ret)
							threadLock.unlock();
						else;
					}
				}
			}
		} else;
		return ret;
	}

	@Override
	public synchronized boolean isLocked() {
		return isLockedHere() || isLockedByOthers();
	}

	@Override
	public synchronized boolean isLockedHere() {
		return processLock.isLockedHere();
	}

	@Override
	public synchronized boolean isLockedByOthers() {
		return processLock.isLockedByOthers();
	}

	/**
	 * 解锁
	 * 
	 * @throws IllegalStateException
	 *             本线程并不拥有此锁
	 */
	@Override
	public void unlock() {
		if (!threadLock.isHeldByCurrentThread())
			throw new IllegalStateException("本线程并不拥有此锁");
		else;
		// Only the outermost release frees the socket lock, matching tryLockFor, which took it
		// only at hold count 1. It is freed before the thread lock so that no other thread of this
		// process can enter in between.
		if (threadLock.getHoldCount() == 1)
			processLock.unlock();
		else;
		threadLock.unlock();
	}

}
