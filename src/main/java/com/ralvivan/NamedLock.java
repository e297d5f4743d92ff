/*
 * Declares the operations both lock kinds share and their factories: threadLock adds per-thread
 * ownership inside one process on top of the socket lock, and processLock returns the bare socket
 * lock. In both kinds, tryLock swallows interrupts and tryLockFor throws them.
 */
package com.ralvivan;

public abstract class NamedLock {

	public final static ThreadProcessLock threadLock(String onlyPathInDemain) {
		return ThreadProcessLock.forPath(onlyPathInDemain);
	}

	public final static LocalSocketLock processLock(String onlyPathInDemain) {
		return LocalSocketLock.forPath(onlyPathInDemain);
	}

	public abstract void lock();

	public abstract void lockInterruptibly() throws InterruptedException;

	public abstract boolean isLocked();

	public abstract boolean isLockedHere();

	public abstract boolean isLockedByOthers();

	public abstract void unlock();

	public abstract boolean tryLock(long timeoutByMs);

	public abstract boolean tryLockFor(long timeoutByMs) throws InterruptedException;
}
