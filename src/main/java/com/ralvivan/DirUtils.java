/*
 * Deletes a file tree depth first.
 */
package com.ralvivan;

import java.io.File;

/**
 * Directory helpers.
 */
public final class DirUtils {
	private DirUtils() {
	}

	/**
	 * Deletes path and everything under it; true when nothing is left.
	 */
	public static boolean deleteDir(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		// listFiles gives null on an I/O error, and then only the path itself is tried.
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// A path already gone counts as success, so a missing path gives true. A child that
		// couldn't be deleted makes the parent's delete fail and gives false.
		return file.delete() || !file.exists();
	}
}
