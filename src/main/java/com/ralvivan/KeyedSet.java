/*
 * Defines Base, the contract for one saved enum choice, and its factory of, which builds every
 * choice over the shared CONFIG_FILE.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

/**
 * Saved choices: each is one enum value out of a fixed set, kept under a number in the module
 * configuration file (Data2EnumConfiguration).
 */
final class KeyedSet {
	static final String CONFIG_FILE = "module_configuration";

	private KeyedSet() {
	}

	abstract static class Base<T> {
		/** The code a value is stored as. */
		interface Valued {
			/**
			 * Fixed codes keep saved values stable even if the enum constants are reordered.
			 */
			int getValue();
		}

		/**
		 * A choice saved under configId among candidates; a null configId (with no candidates) is
		 * a choice this product doesn't offer.
		 */
		@SafeVarargs
		static <T extends Enum<T> & Valued> Base<T> of(Integer configId, T defaultValue, T... candidates) {
			// Every choice shares one file and is told apart by its configId. SafeVarargs covers
			// the generic candidates array.
			return new Data2EnumConfiguration<T>(CONFIG_FILE, configId, defaultValue, candidates);
		}

		public abstract T get();

		public abstract void set(T value) throws IOException;

		public abstract boolean isSupported();

		public abstract void save();

		public abstract Set<T> getValidValues();

		/** Forgets the saved value, so get gives the default again. */
		public abstract void reset();
	}
}
