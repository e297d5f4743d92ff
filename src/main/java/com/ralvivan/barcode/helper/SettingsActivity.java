/*
 * Shows the helper's preference screen and serves those preferences to the scan service. onCreate
 * loads the preferences from the settings resource, then fills the scan key list from
 * BarcodeKeyManager, because that list isn't in the resource. getSettings wraps the default shared
 * preferences in a SettingsCache. Each of its getters reads the value fresh on every call and has
 * its own default, and the cache forwards every preference change to one ChangeListener. The KEY_
 * constants are the keys shared by the screen and the cache, and KEY_SCAN_KEY must also name a
 * preference in the resource, or findPreference finds nothing.
 */
package com.ralvivan.barcode.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The barcode helper's settings screen, and the cache the scan service reads them through.
 */
public class SettingsActivity extends PreferenceActivity {
    static final String KEY_ENABLE = "enable";
    static final String KEY_SCAN_KEY = "scanKey";
    static final String KEY_PREFIX = "prefix";
    static final String KEY_SUFFIX = "suffix";
    static final String KEY_END_MARK = "endMark";
    static final String KEY_SOUND = "sound";
    static final String KEY_VIBRATE = "vibrate";
    static final String KEY_DISPLAY = "scanDisplay";
    static final String KEY_CODE_FORMAT = "codeFormat";
    static final String KEY_CONTINUATION = "continuationScan";
    static final String KEY_IGNORE_LONG_PRESS = "ignoreLongPress";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the theme is in place before any view is created.
        setTheme(com.ralvivan.ThemeUtils.getTheme());
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // The scan keys depend on the product.
        BarcodeKeyManager.ScanKey[] keys = BarcodeKeyManager.getInstance().getKeys();
        ListPreference scanKey = (ListPreference) findPreference(KEY_SCAN_KEY);
        // Entries are the names shown and entry values the strings stored; both come from the same
        // keys array, so index i of one matches index i of the other.
        scanKey.setEntries(BarcodeKeyManager.getKeyNames(this, keys));
        scanKey.setEntryValues(BarcodeKeyManager.getKeyValueStrings(this, keys));
        // With no stored value yet, the default key's value is set as a string, so getScanKeyCode
        // later finds a stored value to map back.
        if (scanKey.getValue() == null) {
            scanKey.setValue(String.valueOf(BarcodeKeyManager.getInstance().getDefaultKey().getValue()));
        }
    }

    /**
     * Each call makes a new cache, and so registers one more change listener on the shared
     * preferences.
     */
    public static SettingsCache getSettings(Context context) {
        return new SettingsCache(PreferenceManager.getDefaultSharedPreferences(context), context);
    }

    /**
     * The settings as the scan service reads them, from the default shared preferences; the
     * listener hears every change.
     */
    public static class SettingsCache {
        private final SharedPreferences preferences;
        private final String defaultCodeFormat;
        private ChangeListener listener;
        /**
         * Kept in a field because the shared preferences hold registered listeners only weakly. It
         * ignores which key changed, and reads listener once into target so a concurrent
         * setChangeListener(null) can't null it between the check and the call.
         */
        private final SharedPreferences.OnSharedPreferenceChangeListener onChange =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        ChangeListener target = listener;
                        if (target != null) {
                            target.onSettingsChanged();
                        }
                    }
                };

        SettingsCache(SharedPreferences preferences, Context context) {
            this.preferences = preferences;
            this.defaultCodeFormat = context.getString(R.string.defaultBarcodeCodeFormat);
            preferences.registerOnSharedPreferenceChangeListener(onChange);
        }

        public void setChangeListener(ChangeListener listener) {
            this.listener = listener;
        }

        public boolean isHelperEnabled() {
            return preferences.getBoolean(KEY_ENABLE, true);
        }

        public int getScanKeyCode() {
            BarcodeKeyManager keys = BarcodeKeyManager.getInstance();
            String value = preferences.getString(KEY_SCAN_KEY, null);
            // A stored value is the decimal string of a key's value, mapped back through
            // findKeyByValue to that key's keycode; Integer.valueOf throws NumberFormatException
            // on a non-numeric string.
            return value == null ? keys.getDefaultKey().getKeycode() : keys.findKeyByValue(Integer.valueOf(value)).getKeycode();
        }

        public boolean isLongPressScanKeyDisabled() {
            return preferences.getBoolean(KEY_IGNORE_LONG_PRESS, false);
        }

        public boolean isContinuationScanEnabled() {
            return preferences.getBoolean(KEY_CONTINUATION, false);
        }

        public String getPrefix() {
            return preferences.getString(KEY_PREFIX, "");
        }

        public String getSuffix() {
            return preferences.getString(KEY_SUFFIX, "");
        }

        public int getEndMarkKeyCode() {
            // The end mark is stored as a string, and the default "0" gives keycode 0; parseInt
            // throws NumberFormatException on a non-numeric string.
            return Integer.parseInt(preferences.getString(KEY_END_MARK, "0"));
        }

        public boolean isTipSoundEnabled() {
            return preferences.getBoolean(KEY_SOUND, true);
        }

        public boolean isTipVibrateEnabled() {
            return preferences.getBoolean(KEY_VIBRATE, false);
        }

        public BarcodeKeyManager.OutputMode getDisplayMode() {
            // Stored as an OutputMode constant name, with Cursor as the default; valueOf throws
            // IllegalArgumentException for a name no constant has.
            return BarcodeKeyManager.OutputMode.valueOf(preferences.getString(KEY_DISPLAY, BarcodeKeyManager.OutputMode.Cursor.name()));
        }

        public String getCodeFormat() {
            // defaultCodeFormat was read from resources once, in the constructor, so it doesn't
            // change while this cache lives.
            return preferences.getString(KEY_CODE_FORMAT, defaultCodeFormat);
        }

        public interface ChangeListener {
            void onSettingsChanged();
        }
    }
}
