/*
 * Groups marker interfaces that have no methods; the private constructor stops anyone from making
 * an instance.
 */
package com.ralvivan.obfuscation;

/**
 * Marker interfaces that tell the shrinker which classes to keep as they are.
 */
public final class KeepMarkerInterfaces {
	private KeepMarkerInterfaces() {
	}

	/** The class that implements it keeps its name and members. */
	public interface KeepJustThisClass {
	}
}
