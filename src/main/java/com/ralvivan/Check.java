/*
 * Throws when a condition is false, so each precondition takes one line.
 */
package com.ralvivan;

/**
 * Precondition checks: a false argument check throws IllegalArgumentException, a false state check
 * IllegalStateException.
 */
public final class Check {
	private Check() {
	}

	/**
	 * Without a message, the exception's message is null.
	 */
	public static void checkArgument(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}

	public static void checkArgument(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Use this form when the arguments are fine but the object's current state is not.
	 */
	public static void checkState(boolean expression) {
		if (!expression) {
			throw new IllegalStateException();
		}
	}

	public static void checkState(boolean expression, String message) {
		if (!expression) {
			throw new IllegalStateException(message);
		}
	}
}
