/*
 * Implements a lock shared across Android processes by binding abstract-namespace
 * LocalServerSocket names: a process holds the lock while it has the lockName socket bound, and
 * every bind or release of lockName happens while the second name, guardName, is also bound.
 * Acquiring binds the guard, makes one attempt on lockName, then frees the guard; unlocking and
 * probing likewise take the guard first. forPath hands out one instance per trimmed path, so its
 * hold count and sockets are shared by all threads of a process. Every public method is
 * synchronized on that instance and keeps its monitor even while waiting.
 */
package com.ralvivan;

import android.net.LocalServerSocket;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

class LocalSocketLock extends NamedLock {

	private LocalSocketLock(String onlyPathInDemain) {
		this.lockName = "MockMutexByLsc." + onlyPathInDemain;
		this.guardName = "MockMutexByLscG." + onlyPathInDemain;
		this.path = onlyPathInDemain;
	}

	/**
	 * Paths that differ only in surrounding whitespace map to one instance. Being static
	 * synchronized keeps two threads from creating two instances for the same key.
	 */
	static synchronized LocalSocketLock forPath(String onlyPathInDemain) {
		final String s = onlyPathInDemain.trim();
		LocalSocketLock lock = locksByPath.get(s);
		if (null == lock) {
			lock = new LocalSocketLock(s);
			locksByPath.put(s, lock);
		} else;

		return lock;
	}

	private final static HashMap<String, LocalSocketLock> locksByPath = new HashMap<>();
	private final String lockName;
	private final String guardName;
	private final String path;
	/**
	 * Holds the socket bound to guardName only inside an operation; every method below frees it
	 * again before returning.
	 */
	private final AtomicReference<LocalServerSocket> sharedSocket = new AtomicReference<>();
	/**
	 * Holds the socket bound to lockName; it is non-null exactly while holdCount is above zero,
	 * and isLockedHere throws when the two disagree.
	 */
	private final AtomicReference<LocalServerSocket> guardSocket = new AtomicReference<>();
	private static final String TAG = "ReentrantProcessLock";

	/**
	 * 获取此锁的占有次数，单线程内，锁定和解锁次数应该相同
	 */
	private int holdCount = 0;

	@Override
	public synchronized void lock() {
		// The result is ignored; with Long.MAX_VALUE, tryLock keeps retrying through interrupts,
		// so in practice it returns only once the lock is held.
		tryLock(Long.MAX_VALUE);
		if (DebugLog.isEnabled())
			DebugLog.log(TAG, path + " lock");
		else;
	}

	@Override
	public synchronized boolean tryLock(long timeoutByMs) {
		long begain = SystemClock.elapsedRealtime();
		// The flag is cleared before waiting because tryLockFor throws at once when it is set; the
		// finally block puts it back on every exit.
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
					// Example: with a 1000 ms timeout and an interrupt after 300 ms, the retry
					// gets the remaining 700 ms.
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
	public synchronized void lockInterruptibly() throws InterruptedException {
		// Unlike tryLock, an interrupt here reaches the caller as InterruptedException.
		tryLockFor(Long.MAX_VALUE);
	}

	@Override
	public synchronized boolean tryLockFor(long timeoutByMs) throws InterruptedException {

		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		} else;

		// Re-entry only counts and touches no socket. Because holdCount belongs to the instance
		// rather than to a thread, any thread of this process that calls while the lock is held
		// increments it.
		if (null != guardSocket.get()) {
			if (holdCount > 0) {
				++holdCount;
				return true;
			} else
				throw new IllegalStateException();
		}

		// For Long.MAX_VALUE this sum overflows, but the later differences endTime minus now wrap
		// back, so the remaining time still starts near Long.MAX_VALUE.
		final long endTime = SystemClock.elapsedRealtime() + timeoutByMs;
		int retryTimes = 0;

		for (long timeoutLeftByMs = timeoutByMs;;) {
			if (timeoutLeftByMs < 0)
				break;
			else;

			boolean bound = false;
			try {

				// The guard may be awaited for the whole remaining time, while lockName below is
				// tried only once. A held lock is therefore polled every 10 ms, and the guard is
				// freed in between so the holder's unlock can take it.
				bound = tryBindSocket(sharedSocket, timeoutLeftByMs, guardName);
			} catch (InterruptedException e) {
				if (DebugLog.isEnabled())
					e.printStackTrace();
				else;
				throw e;
			}

			if (bound) {
				// A zero timeout skips the deadline check, so one attempt on lockName is still
				// made after the guard is won.
				if (timeoutLeftByMs > 0L) {// 普通锁定，判定并消减剩余时间
					if ((endTime - SystemClock.elapsedRealtime()) < 0L) {
						releaseSocket(sharedSocket, guardName);
						break;
					} else;
				} else;

				try {
					if (tryBindSocket(guardSocket, 0L, lockName)) {
						releaseSocket(sharedSocket, guardName);
						// 这里初始化 holdCount值
						if (holdCount != 0)
							throw new IllegalStateException();
						else;
						// holdCount must still be zero here, because a non-null socket would have
						// taken the re-entry path above.
						++holdCount;
						return true;
					} else {
						releaseSocket(sharedSocket, guardName);
						if (DebugLog.isEnabled())
							DebugLog.log(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!  尝试获取锁失败" + (retryTimes++) + "，释放锁保护，重新尝试获取 lock:" + lockName);
						else;
						// 锁有可能在这个时间内才被释放
						// 继续循环执行尝试
						SystemClock.sleep(10L);
					}
				} catch (InterruptedException e) {
					if (DebugLog.isEnabled())
						e.printStackTrace();
					else;
					// The guard is freed before rethrowing so an interrupt never leaves other
					// processes blocked on it.
					releaseSocket(sharedSocket, guardName);
					throw e;
				}
			} else
				break;
			// Example for a zero timeout: the guard and lockName are each tried once, and after a
			// failure the 10 ms sleep leaves about -10, which ends the loop with false.
			timeoutLeftByMs = endTime - SystemClock.elapsedRealtime();
		}
		return false;
	}

	@Override
	public synchronized boolean isLocked() {
		if (isLockedHere()) {
			if (DebugLog.isEnabled())
				DebugLog.log(TAG, path + " isLocked:true");
			else;
			return true;
		} else {
			if (isLockedByOthers()) {
				if (DebugLog.isEnabled())
					DebugLog.log(TAG, path + " isLocked:true");
				else;
				return true;
			} else {
				if (DebugLog.isEnabled())
					DebugLog.log(TAG, path + " isLocked:false");
				else;
				return false;
			}

		}
	}

	@Override
	public synchronized boolean isLockedHere() {
		// A mismatch between the socket and the count throws, so inconsistent state surfaces on
		// the next query.
		if (null != guardSocket.get()) {
			if (holdCount <= 0)
				throw new IllegalStateException();
			else;
			if (DebugLog.isEnabled())
				DebugLog.log(TAG, path + " isLockedHere:true");
			else;
			return true;
		} else {
			if (holdCount != 0)
				throw new IllegalStateException();
			else;
			if (DebugLog.isEnabled())
				DebugLog.log(TAG, path + " isLockedHere:false");
			else;
			return false;
		}
	}

	@Override
	public synchronized boolean isLockedByOthers() {
		if (isLockedHere()) {
			if (DebugLog.isEnabled())
				DebugLog.log(TAG, path + " isLockedByOthers:false");
			else;
			return false;
		} else {
			// While this process holds the guard, no other process can be between binding and
			// releasing lockName. A 0 ms bind of lockName then succeeds only if nobody holds it,
			// and that probe socket is closed at once.
			acquireSocket(sharedSocket, Long.MAX_VALUE, guardName);
			boolean ret = acquireSocket(guardSocket, 0L, lockName);
			if (ret)
				releaseSocket(guardSocket, lockName);
			else;
			releaseSocket(sharedSocket, guardName);
			if (DebugLog.isEnabled())
				DebugLog.log(TAG, path + " isLockedByOthers:" + (!ret));
			else;
			return !ret;
		}
	}

	@Override
	public synchronized void unlock() {

		if (null != guardSocket.get()) {
			;
		} else
			throw new IllegalStateException();

		if (holdCount <= 0)
			throw new IllegalStateException();
		else;

		--holdCount;

		if (0 == holdCount) {
			// Only the final release frees lockName. It does so under the guard, so the release
			// cannot interleave with another process's bind attempt or probe.
			acquireSocket(sharedSocket, Long.MAX_VALUE, guardName);
			releaseSocket(guardSocket, lockName);
			releaseSocket(sharedSocket, guardName);
		} else;
		if (DebugLog.isEnabled())
			DebugLog.log(TAG, path + " unlock");
		else;
	}

	/**
	 * This is a non-throwing wrapper around tryBindSocket for callers that cannot propagate
	 * InterruptedException. After an interrupt it retries until timeoutByMs has passed since the
	 * start, then restores the interrupt flag in finally.
	 */
	private final static boolean acquireSocket(AtomicReference<LocalServerSocket> ref, long timeoutByMs, String _path) {

		if (null == ref)
			throw new IllegalArgumentException();
		else;
		// A filled reference is refused so that a bound socket is never overwritten without being
		// closed.
		if (null != ref.get())
			throw new IllegalArgumentException();
		else;
		if (null == _path)
			throw new IllegalArgumentException();
		else;
		long begain = SystemClock.elapsedRealtime();
		boolean isCurrentThreadInterrupted = Thread.interrupted();
		try {
			for (;;)
				try {
					return tryBindSocket(ref, timeoutByMs, _path);
				} catch (InterruptedException e) {
					if (DebugLog.isEnabled())
						e.printStackTrace();
					else;
					if (DebugLog.isEnabled())
						DebugLog.log(TAG, "ReentrantProcessLock:lsCreate:" + e.getMessage());
					else;
					isCurrentThreadInterrupted = true;
					if (timeoutByMs - (SystemClock.elapsedRealtime() - begain) <= 0L)
						return false;
					else;
				}
		} finally {
			if (isCurrentThreadInterrupted)
				Thread.currentThread().interrupt();
			else;
		}
	}

	private final static boolean tryBindSocket(AtomicReference<LocalServerSocket> ref, long timeoutByMs, String _path)
			throws InterruptedException {

		if (null == ref)
			throw new IllegalArgumentException();
		else;
		if (null != ref.get())
			throw new IllegalArgumentException();
		else;
		if (null == _path)
			throw new IllegalArgumentException();
		else;

		final long begain = SystemClock.elapsedRealtime();
		final Thread currentThread = Thread.currentThread();

		for (;;) {
			try {
				// Construction fails with IOException while the name is already bound, which is
				// what lets a name act as a mutex.
				final LocalServerSocket ls = new LocalServerSocket(_path);
				if (DebugLog.isEnabled())
					DebugLog.log(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + _path + " ok");
				else;

				ref.set(ls);

				if (DebugLog.isEnabled())
					DebugLog.log(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + _path + " ok     return");
				else;

				return true;
			} catch (IOException e) {
				if (DebugLog.isEnabled())
					DebugLog.log(TAG, e);
				else;
				if (DebugLog.isEnabled())
					DebugLog.log(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + _path + " " + e.getMessage());
				else;

				if (currentThread.isInterrupted())
					throw new InterruptedException();
				else;

				// Zero means exactly one attempt. Otherwise the loop retries with sleep(0) until
				// the time since begain reaches timeoutByMs.
				if (0L == timeoutByMs) {
					if (DebugLog.isEnabled())
						DebugLog.log(TAG, "!!!!!!!!!!!!!!!!!!!!!!!! try lock:" + _path + "  failed:" + e.getMessage());
					else;
					return false;
				} else if (timeoutByMs - (SystemClock.elapsedRealtime() - begain) > 0L) {
					SystemClock.sleep(0L);
					continue;
				} else {
					if (DebugLog.isEnabled())
						DebugLog.log(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + _path + "  failed:" + e.getMessage());
					else;
					return false;
				}
			}
		}
	}

	/**
	 * The reference is cleared only after close succeeds, and a failing close is retried without
	 * limit.
	 */
	private final static void releaseSocket(AtomicReference<LocalServerSocket> ref, String _path) {
		if (null == ref.get())
			throw new IllegalStateException();
		else;

		for (;;)
			try {
				final LocalServerSocket ls = ref.get();
				ls.close();
				ref.set(null);
				if (DebugLog.isEnabled())
					DebugLog.log(TAG, _path + " close: ok");
				else;
				return;
			} catch (IOException e) {
				if (DebugLog.isEnabled())
					e.printStackTrace();
				else;
				if (DebugLog.isEnabled())
					DebugLog.warn(TAG, _path + " close: " + e.getMessage());
				else;
				SystemClock.sleep(0L);
			}
	}
}
