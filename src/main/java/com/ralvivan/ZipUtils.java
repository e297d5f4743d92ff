/*
 * Extracts every entry of a zip into a directory using ZipFile, creating parent directories as
 * needed and copying file bytes through an 8 KB buffer. Each target path is checked in canonical
 * form against the directory before anything is written for it. An entry such as ../x stops the
 * whole unzip with IOException, and entries written before it stay.
 */
package com.ralvivan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file.
 */
public final class ZipUtils {
	private ZipUtils() {
	}

	/**
	 * Unpacks every entry of zip under destDir, keeping the entries' paths; an entry whose path
	 * leads out of destDir is refused.
	 */
	public static void unzip(File zip, String destDir) throws IOException {
		File root = new File(destDir);
		try (ZipFile zipFile = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(root, entry.getName());
				// Canonical paths resolve .. and links, and the appended separator keeps a sibling
				// such as /data/outx from passing for /data/out. An entry resolving to the
				// directory itself fails too.
				if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator))
					throw new IOException("entry outside " + destDir + ": " + entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are made here because a file entry may come before, or without, its
				// directory entry.
				target.getParentFile().mkdirs();
				// An existing file at target is overwritten.
				try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				}
			}
		}
	}
}
