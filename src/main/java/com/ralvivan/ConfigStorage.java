/*
 * Keeps short values in a Properties file per name under DIR, with one cached instance per name so
 * callers in this process share its lock. Each read loads the whole file. Each write or remove
 * loads it, changes one key and rewrites the whole file, and a missing file reads as empty.
 */
package com.ralvivan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Properties;

/**
 * One small file of numbered short values under /data2. Every write is stored at once, and every
 * read reads the file, so all processes see the same values.
 */
final class ConfigStorage {
	private static final String DIR = "/data2/senter/product/configuration";
	/**
	 * Guarded by the class lock held in open; it maps each name to the single instance for that
	 * file.
	 */
	private static final HashMap<String, ConfigStorage> opened = new HashMap<>();
	private final File file;

	private ConfigStorage(File file) {
		this.file = file;
	}

	static synchronized ConfigStorage open(String name) {
		ConfigStorage storage = opened.get(name);
		if (storage == null) {
			storage = new ConfigStorage(new File(DIR, name));
			opened.put(name, storage);
		}
		return storage;
	}

	synchronized Short read(int id) {
		String value = load().getProperty(String.valueOf(id));
		// A missing key gives null. Stored text that isn't a short makes Short.valueOf throw
		// NumberFormatException.
		return value == null ? null : Short.valueOf(value);
	}

	synchronized void write(int id, Short value) throws IOException {
		Properties values = load();
		values.setProperty(String.valueOf(id), value.toString());
		// IOException reaches the caller here, while remove wraps it in UncheckedIOException.
		store(values);
	}

	synchronized void remove(int id) {
		Properties values = load();
		values.remove(String.valueOf(id));
		try {
			store(values);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Nothing is left to store: writes are stored at once. */
	synchronized void save() {
	}

	/**
	 * Rebuilt from disk on every call, so values written by another process are seen at the next
	 * read.
	 */
	private Properties load() {
		Properties values = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return values;
	}

	private void store(Properties values) throws IOException {
		// Called before the file is opened for writing. FileOutputStream truncates the file, and
		// store then writes every key again.
		FileSetup.ensureDirectory(file.getParentFile());
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, null);
		}
	}
}
