/*
 * Passes system property reads and writes straight to android.os.SystemProperties with the same
 * arguments.
 */
package com.ralvivan;

import android.os.SystemProperties;

/**
 * System Property Helper.
 */
public final class SystemPropertyHelper {
    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        // Returns def when the property is unset or cannot be parsed as an int; getLong and
        // getBoolean do the same for their types.
        return SystemProperties.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return SystemProperties.getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static void set(String key, String val) {
        SystemProperties.set(key, val);
    }
}
