/*
 * Static wrappers over android.util.Log for six levels; each forwards only while the class-wide
 * enabled flag, set once when the class loads, is true.
 */
package com.ralvivan;

import android.util.Log;

public class BarcodeHelperLog {
	static private boolean enabled = false;
	static {
		// logging stays off once the class name no longer matches (e.g. after obfuscation)
		enabled = (BarcodeHelperLog.class.getSimpleName()).equals("BarcodeHelperLog");
	}

	@SuppressWarnings("unused")
	public static void printAssert(String tag, String message) {
		// Prepending "" turns a null message into the text "null", so Log always gets a non-null
		// string.
		if (enabled)
			Log.println(Log.ASSERT, tag, "" + message);
	}

	public static void logError(String tag, String message) {
		if (enabled)
			Log.e(tag, "" + message);
	}

	public static void logWarn(String tag, String message) {
		if (enabled)
			Log.w(tag, "" + message);
	}

	public static void logInfo(String tag, String message) {
		if (enabled)
			Log.i(tag, "" + message);
	}

	@SuppressWarnings("unused")
	public static void logDebug(String tag, String message) {
		if (enabled)
			Log.d(tag, "" + message);
	}

	@SuppressWarnings("unused")
	public static void logVerbose(String tag, String message) {
		if (enabled)
			Log.v(tag, "" + message);
	}
}
