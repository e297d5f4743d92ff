/*
 * Implements a lock shared across processes by binding an Android LocalServerSocket named TAG +
 * "." + path. The bind fails while any process already holds that name, so owning the socket means
 * owning the lock. tryLock acquires it, unlock closes the socket, and isLockedByOthers probes by
 * briefly acquiring and then releasing. Every public method synchronizes on the instance, so a
 * probe and a lock call in one process cannot interleave.
 */
package com.ralvivan;

import android.net.LocalServerSocket;

import java.io.IOException;

public final class LocalMutex {
	private static final String TAG = "MockMutexByLsc";

	/**
	 * Non-null while this instance holds the lock; isLocked reads nothing else.
	 */
	private LocalServerSocket socket;
	private final String path;

	public LocalMutex(String absolutePath) {
		path = absolutePath;
	}

	/**
	 * 尝试获取（加）锁，如果锁已经被当前进程获取过，会返回false
	 */
	public synchronized boolean tryLock() {
		boolean bRet = false;
		// Locking is not re-entrant: a second tryLock on the same instance returns false instead
		// of counting nested holds.
		if (socket != null) {
			if (DebugLog.isEnabled()) {
				DebugLog.info(TAG, "mutex relock:" + path + " relock false"
						+ ",because locked already ");
			}
		} else {
			try {
				socket = new LocalServerSocket(TAG + "." + path);
				bRet = true;
				if (DebugLog.isEnabled()) {
					DebugLog.info(TAG, "mutex relock:" + path + " relock success ");
				}
			} catch (IOException e) {
				if (DebugLog.isEnabled()) {
					e.printStackTrace();
				}
				if (DebugLog.isEnabled()) {
					DebugLog.error(TAG, "mutex relock:" + path + " relock failed ");
				}
				if (DebugLog.isEnabled()) {
					DebugLog.info(TAG, "mutex relock:" + path + " relock failed ");
				}
			}
		}
		return bRet;
	}

	public synchronized boolean isHeld() {
		return isLocked() || isLockedByOthers();
	}

	public synchronized boolean isLocked() {
		return socket != null;
	}

	/**
	 * 锁是否被其它进程获取过
	 */
	public synchronized boolean isLockedByOthers() {

		boolean bRet = false;
		// Probes only when this instance does not hold the lock, and returns false when it does.
		// Any bind failure, not just contention, is reported as held by another process.
		if (!isLocked()) {
			if (tryLock()) {
				unlock();
			} else {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * unlock socket
	 */
	public synchronized void unlock() {
		if (DebugLog.isEnabled()) {
			DebugLog.info(TAG, "mutex unLock:" + path);
		}
		if (socket != null) {
			try {
				socket.close();
				// Cleared only after a successful close, so a close that throws leaves the
				// instance still reporting locked.
				socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
