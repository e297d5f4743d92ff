/*
 * Logs through BarcodeHelperLog at five levels, joining the pieces with no separators. log with
 * pieces writes at debug level, while log with a Throwable writes its stack trace at error level.
 * isEnabled is always true.
 */
package com.ralvivan;

import android.util.Log;

/**
 * The SDK's log. Each call joins its message pieces and writes them through BarcodeHelperLog.
 */
public final class DebugLog {
	private DebugLog() {
	}

	public static boolean isEnabled() {
		return true;
	}

	public static void verbose(String tag, Object... pieces) {
		BarcodeHelperLog.logVerbose(tag, join(pieces));
	}

	public static void debug(String tag, Object... pieces) {
		BarcodeHelperLog.logDebug(tag, join(pieces));
	}

	public static void info(String tag, Object... pieces) {
		BarcodeHelperLog.logInfo(tag, join(pieces));
	}

	public static void warn(String tag, Object... pieces) {
		BarcodeHelperLog.logWarn(tag, join(pieces));
	}

	public static void error(String tag, Object... pieces) {
		BarcodeHelperLog.logError(tag, join(pieces));
	}

	public static void log(String tag, Object... pieces) {
		BarcodeHelperLog.logDebug(tag, join(pieces));
	}

	public static void log(String tag, Throwable e) {
		BarcodeHelperLog.logError(tag, Log.getStackTraceString(e));
	}

	private static String join(Object[] pieces) {
		// StringBuilder.append writes null as "null"; for example, ("n=", 3, null) gives
		// "n=3null".
		StringBuilder sb = new StringBuilder();
		for (Object piece : pieces) {
			sb.append(piece);
		}
		return sb.toString();
	}
}
