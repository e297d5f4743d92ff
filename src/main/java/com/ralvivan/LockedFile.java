/*
 * Creates a uniquely named file in a directory and holds an exclusive channel lock on it from
 * acquire until unlock, which releases the lock, closes the file and deletes it. holdsFile
 * compares a found file with this hold, and isLocked reports whether the lock is still valid.
 */
package com.ralvivan;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * One hold: a new file in a directory with a file lock on it, kept until unlock.
 */
final class LockedFile {
	private final File file;
	private final RandomAccessFile access;
	private final FileLock lock;

	private LockedFile(File file, RandomAccessFile access, FileLock lock) {
		this.file = file;
		this.access = access;
		this.lock = lock;
	}

	static LockedFile acquire(File dir) {
		try {
			File file = File.createTempFile("hold", null, dir);
			// Passing false applies each permission to every user, not only the owner.
			file.setReadable(true, false);
			file.setWritable(true, false);
			file.setExecutable(true, false);
			RandomAccessFile access = new RandomAccessFile(file, "rw");
			// lock blocks until the exclusive lock is granted. I/O failures come out as
			// IllegalStateException.
			return new LockedFile(file, access, access.getChannel().lock());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	boolean isLocked() {
		return lock.isValid();
	}

	boolean holdsFile(File other) {
		return file.equals(other);
	}

	void unlock() {
		try {
			lock.release();
			access.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			// Runs in finally, so the file is deleted even when release or close throws.
			file.delete();
		}
	}
}
