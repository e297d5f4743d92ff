/*
 * Keeps one directory per name under a storage root, adds a LockedFile in it on each lock() and
 * counts the files found there. lock, unlock, countFiles and countStaleFiles each run inside a
 * counterLock.lockCounter/unlockCounter bracket on the directory's operation_locker file, and they
 * check that the two returned values pair up. open caches one instance per directory, locks are
 * released last-in first-out, and listing deletes files that are neither held here nor file-locked
 * by anyone. CounterHandle exposes the same operations without a checked InterruptedException.
 */
package com.ralvivan;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PinNode {
	private PinNode(String counterBasePath) throws IOException {
		this.baseDir = new File(counterBasePath);
		// open creates this lock file before the constructor runs, so the counter is always opened
		// on an existing file.
		this.counterLock = LockCounter.open(counterBasePath + '/' + lockFileName);
	}

	public synchronized int size() {
		verifyLocksHeld();
		return locks.size();
	}

	/**
	 * This throws if any entry is null or no longer reports itself locked, so size and unlock
	 * never act on a lost lock.
	 */
	private synchronized void verifyLocksHeld() {
		for (int i = locks.size() - 1; i >= 0; i--) {
			final LockedFile lock = locks.get(i);
			if (null == lock)
				throw new IllegalStateException();
			else if (!lock.isLocked())
				throw new IllegalStateException();
			else;
		}
	}

	public synchronized void lock() throws InterruptedException {
		// The hold count lockCounter gives before the step must be one more than the one
		// unlockCounter gives after. Otherwise IllegalStateException is thrown from finally,
		// replacing any exception or return value of the step.
		final long ts1 = counterLock.lockCounter();
		try {
			locks.add(LockedFile.acquire(baseDir));
		} finally {
			final long ts2 = counterLock.unlockCounter();
			if (ts1 != ts2 + 1)
				throw new IllegalStateException();
		}

	}

	public synchronized int lockCounter() throws InterruptedException {
		return counterLock.lockCounter();
	}

	public synchronized int unlockCounter() {
		return counterLock.unlockCounter();
	}

	public synchronized void unlock() throws InterruptedException {
		verifyLocksHeld();
		// An empty list is rejected before the counter bracket is entered.
		if (locks.size() <= 0)
			throw new IllegalStateException();
		final long ts1 = counterLock.lockCounter();
		try {
			// remove and unlock lastest lock
			final int lastest = locks.size() - 1;
			// Removing the newest entry makes the release order the reverse of the acquire order.
			LockedFile lock = locks.remove(lastest);
			lock.unlock();
		} finally {
			final long ts2 = counterLock.unlockCounter();
			if (ts1 != ts2 + 1)
				throw new IllegalStateException();
		}
	}

	public synchronized int countFiles() throws InterruptedException {
		final long ts1 = counterLock.lockCounter();
		try {
			final File[] files = listFiles();
			return files.length;
		} finally {
			final long ts2 = counterLock.unlockCounter();
			if (ts1 != ts2 + 1)
				throw new IllegalStateException();
		}
	}

	public synchronized int countStaleFiles() throws InterruptedException {
		final File[] files;
		final int count;
		// The listing and the held count are read inside one bracket so that they describe the
		// same moment.
		final long ts1 = counterLock.lockCounter();
		try {
			files = listFiles();
			count = locks.size();
		} finally {
			final long ts2 = counterLock.unlockCounter();
			if (ts1 != ts2 + 1)
				throw new IllegalStateException();
		}
		// Example: 5 files, of which 2 are held here, 1 is free and deleted, and 2 are locked
		// elsewhere, gives 4 listed minus 2 held, which is 2.
		return files.length - count;
	}

	public synchronized CounterHandle getHandle() {
		return handle;
	}

	private final File baseDir;
	private final LockCounter counterLock;
	private final ArrayList<LockedFile> locks = new ArrayList<>();
	private final CounterHandle handle = new CounterHandle();

	/**
	 * Methods that declare InterruptedException go through ThreadUtils.runBlocking, which lets
	 * these wrappers declare none. size and unlockCounter declare none, so they call straight
	 * through.
	 */
	public class CounterHandle {
		private CounterHandle() {

		}

		/**
		 * 不会触发干涉锁定的操作
		 */
		public synchronized int size() {
			return PinNode.this.size();
		}

		public synchronized void lock() {
			ThreadUtils.runBlocking(new BlockingRunnable() {
				@Override
				public void run() throws InterruptedException {
					PinNode.this.lock();
				}
			});
		}

		/**
		 * 不会触发干涉锁定的操作
		 */
		public synchronized int lockCounter() {
			return ThreadUtils.runBlocking(new BlockingCallable<Integer>() {
				@Override
				public Integer call() throws InterruptedException {
					return PinNode.this.lockCounter();
				}
			});
		}

		/**
		 * 不会触发干涉锁定的操作
		 */
		public synchronized int unlockCounter() {
			return PinNode.this.unlockCounter();
		}

		public synchronized void unlock() {
			ThreadUtils.runBlocking(new BlockingRunnable() {
				@Override
				public void run() throws InterruptedException {
					PinNode.this.unlock();
				}
			});
		}

		public synchronized int countFiles() {
			return ThreadUtils.runBlocking(new BlockingCallable<Integer>() {
				@Override
				public Integer call() throws InterruptedException {
					return PinNode.this.countFiles();
				}
			});
		}

		public synchronized int countStaleFiles() {
			return ThreadUtils.runBlocking(new BlockingCallable<Integer>() {
				@Override
				public Integer call() throws InterruptedException {
					return PinNode.this.countStaleFiles();
				}
			});
		}

	}

	private static final String lockFileName = "operation_locker";

	public static enum StorageZone {
		Data("/data"), Data2("/data2"), MntData2Media("/mnt/data2/media");
		private static final String counterSuffix = "/senter/private/sdk/platform/counter";
		private final String basePath;
		private final String counterRoot;

		private StorageZone(String base) {
			this.basePath = base;
			this.counterRoot = base + counterSuffix;
		}

		String getBasePath() {
			return basePath;
		}

		String getCounterRoot() {
			return counterRoot;
		}
	}

	private static final String counterTag = "ProcessCounter";

	/**
	 * 
	 * @return 打开失败时，返回空。
	 */
	public synchronized static PinNode open(StorageZone zone, String name) {
		// This uses basePath, and open(String, String) appends the same counter suffix, so the
		// directory is counterRoot plus the name.
		return open(zone.getBasePath(), name);
	}

	/**
	 * 
	 * @return 打开失败时，返回空。
	 */
	public synchronized static PinNode open(String rootPath, String name) {
		if (null == rootPath)
			throw new IllegalArgumentException();
		else if (null == name)
			throw new IllegalArgumentException();
		// Example: root /data and name " a " give /data/senter/private/sdk/platform/counter/a.
		final String targetPath = rootPath + "/senter/private/sdk/platform/counter/" + name.trim();
		PinNode pc = instances.get(targetPath);
		if (null == pc) {
			try {
				FileSetup.touchFile(new File(targetPath + '/' + lockFileName));
				pc = new PinNode(targetPath);
				instances.put(targetPath, pc);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed open is not cached, so a later call for the same path tries again.
				pc = null;
			}
		} else;
		return pc;
	}

	private static final HashMap<String, PinNode> instances = new HashMap<>();

	private boolean isHeldFile(File file) {
		for (int i = 0; i < locks.size(); i++)
			if (locks.get(i).holdsFile(file))
				return true;
			else;
		return false;
	}

	private final File[] listFiles() {
		final File[] files = baseDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// The counter's own lock file is never counted or deleted.
				return !pathname.getName().equals(lockFileName);
			}
		});
		final ArrayList<File> retRaw = new ArrayList<>(Arrays.asList(files));
		// 没有被持有的文件，执行这样的操作，清除无效的文件
		for (int i = retRaw.size() - 1; i >= 0; i--) {
			// Walking backward lets remove(i) drop entries without shifting the ones not yet
			// visited.
			File file = retRaw.get(i);
			if (!isHeldFile(file)) {
				// Permissions are widened with a shell chmod first, since isFileFree must open the
				// file for writing.
				if (!file.canExecute() || !file.canRead() || !file.canWrite())
					ShellUtils.exec("chmod 777 " + file.getAbsolutePath());
				else;
				// Only a file that nobody holds a file lock on is deleted; files locked by another
				// process stay and are counted.
				if (isFileFree(file)) {
					file.delete();
					retRaw.remove(i);
				}
				else;
			} else;
		}
		return retRaw.toArray(new File[0]);
	}

	/**
	 * 此方法会验证文件是否被别的进程持有文件锁。<br/>
	 * 只有被验证文件没有文件锁时，此方法返回true，否则为false。
	 */
	private boolean isFileFree(File file) {
		final FileOutputStream fos;
		try {
			// Opening without append truncates the file to zero length before the lock is tried.
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// A file that cannot be opened aborts the whole listing with IllegalStateException.
			throw new IllegalStateException();
		}
		final FileChannel fc = fos.getChannel();
		FileLock fl = null;
		try {
			// tryLock returns null when another process holds a lock, and an IOException is
			// likewise treated as locked.
			fl = fc.tryLock();
		} catch (IOException ignored) {
		}
		// In both branches the channel and stream are closed before returning, and close failures
		// are only printed.
		if (null != fl) {
			try {
				fl.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		} else {
			try {
				fc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

}
