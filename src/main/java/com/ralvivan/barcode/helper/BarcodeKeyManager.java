/*
 * Maps the product reported by DeviceHub to the scan keys it offers and to the one it uses by
 * default, and converts between those keys, their key codes and their numeric values. Each lookup
 * calls getKeys again, so its result reflects the product at that moment. Any product without a
 * case in getKeys makes every lookup throw IllegalArgumentException. Two static helpers turn a key
 * array into display names and stored value strings, read from the two string arrays in
 * AppResources.ArrayRes.
 */
package com.ralvivan.barcode.helper;

import android.content.Context;

import com.ralvivan.HardKey;
import com.ralvivan.DeviceHub;

/**
 * Maps the product reported by DeviceHub to its scan keys. Nothing is cached, so every call
 * reflects the product at that moment.
 */
public class BarcodeKeyManager {
    /**
     * Created eagerly when the class loads. The object has no fields, so sharing one instance
     * across threads is harmless.
     */
    private static final BarcodeKeyManager INSTANCE = new BarcodeKeyManager();

    /**
     * Builds a new array on every call, so a caller may change the array it gets without affecting
     * later calls.
     */
    public ScanKey[] getKeys() {
        switch (DeviceHub.getInstance().getProduct()) {
            case ST308:
                return new ScanKey[]{
                        ScanKey.AppKeyScan, ScanKey.AppKeyF1, ScanKey.AppKeyF2};
            case ST907:
            case ST917Os44WithSeiralportExpander:
            case ST917Os51WithSeiralportExpander:
            case ST917Os51WithoutSeiralportExpander:
            case S917V3:
                return new ScanKey[]{ScanKey.AppKeyF2};

            case ST908Os44:
            case ST908Os51:
                return new ScanKey[]{ScanKey.AppKeyScan, ScanKey.AppKeyF1, ScanKey.AppKeyF2};

            case ST927:
                return new ScanKey[]{ScanKey.AppKeyF1, ScanKey.AppKeyF2};
            case ST907V60:
            case S917Os81Qingdao:
            case S917Os81Qingdao_HaixinDevice:
                return new ScanKey[]{ScanKey.AppKeyScan};
            case ST908V20:
                return new ScanKey[]{ScanKey.AppKeyScan, ScanKey.AppKeyScan_Handle};
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The key returned for each product is also in getKeys' array for that product. For ST927,
     * AppKeyF2 is returned and the keys are [AppKeyF1, AppKeyF2].
     */
    public ScanKey getDefaultKey() {
        switch (DeviceHub.getInstance().getProduct()) {
            case ST308:
                return ScanKey.AppKeyScan;
            case ST907:
            case ST917Os44WithSeiralportExpander:
            case ST917Os51WithSeiralportExpander:
            case ST917Os51WithoutSeiralportExpander:
            case S917V3:
                return ScanKey.AppKeyF2;

            case ST908Os44:
            case ST908Os51:
                return ScanKey.AppKeyScan;

            case ST927:
                return ScanKey.AppKeyF2;
            case ST907V60:
            case S917Os81Qingdao:
            case S917Os81Qingdao_HaixinDevice:
                return ScanKey.AppKeyScan;
            case ST908V20:
                return ScanKey.AppKeyScan;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static BarcodeKeyManager getInstance() {
        return INSTANCE;
    }

    public enum OutputMode {
        Cursor, Clipboard, Broadcast
    }

    /**
     * The index field selects a name from barcodeScanKeys, and the value field selects a string
     * from barcodeScanKeyValues. For all four keys, index and value are equal.
     */
    public enum ScanKey {
        AppKeyScan(0, 0, HardKey.Scan.getKeycode()),
        AppKeyF1(1, 1, HardKey.F1.getKeycode()),
        AppKeyF2(2, 2, HardKey.F2.getKeycode()),
        AppKeyScan_Handle(3, 3, HardKey.Scan_Handle.getKeycode()),
        ;

        private final int index;
        private final int value;
        private final Integer keycode;

        ScanKey(int index, int value, Integer keycode) {
            this.index = index;
            this.value = value;
            this.keycode = keycode;
        }

        public final int getValue() {
            return value;
        }

        public final int getIndex() {
            return index;
        }

        /**
         * The keycode field is an Integer and is unboxed here.
         */
        public final int getKeycode() {
            return keycode;
        }
    }

    /**
     * Gives the key codes of the current product's keys, in the same order as getKeys.
     */
    public int[] getKeyCodes() {
        ScanKey[] keys = getKeys();
        int ret[] = new int[keys.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = keys[i].getKeycode();
        }
        return ret;
    }

    /**
     * A null value returns null. A value that none of the current product's keys has throws. For
     * ST927, value 0 throws, because AppKeyScan is not among that product's keys.
     */
    public ScanKey findKeyByValue(Integer value) {
        if (value != null) {
            ScanKey[] keys = getKeys();
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].getValue() == value) {
                    return keys[i];
                }
            }
            throw new IllegalArgumentException();
        } else {
            return null;
        }
    }

    /**
     * Compares against the current product's keys only, so a key code that belongs to another
     * product throws IllegalArgumentException.
     */
    public ScanKey findKeyByKeycode(int keycode) {
        ScanKey[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].getKeycode() == keycode) {
                return keys[i];
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Drops the handle key by making the result one shorter and walking only that many leading
     * keys. For ST908V20's [AppKeyScan, AppKeyScan_Handle] this yields one name.
     */
    public static String[] getKeyNames(Context context, ScanKey[] keys) {
        String ret[] = new String[containsScanHandle(keys) ? keys.length - 1 : keys.length];
        String orgs[] = context.getResources().getStringArray(AppResources.ArrayRes.barcodeScanKeys);
        for (int i = 0; i < ret.length; i++) {
            if (keys[i] == ScanKey.AppKeyScan_Handle) {
                continue;
            }
            ret[i] = orgs[keys[i].getIndex()];
        }
        return ret;
    }

    /**
     * Sizes and walks the result the same way as getKeyNames, but reads from the values array by
     * getValue().
     */
    public static String[] getKeyValueStrings(Context context, ScanKey[] keys) {
        String ret[] = new String[containsScanHandle(keys) ? keys.length - 1 : keys.length];
        String orgs[] = context.getResources().getStringArray(AppResources.ArrayRes.barcodeScanKeyValues);
        for (int i = 0; i < ret.length; i++) {
            if (keys[i] == ScanKey.AppKeyScan_Handle) {
                continue;
            }
            ret[i] = orgs[keys[i].getValue()];
        }
        return ret;
    }

    /**
     * Reports whether AppKeyScan_Handle appears anywhere in the array, stopping at the first
     * match.
     */
    private static boolean containsScanHandle(ScanKey[] keys) {
        boolean ret = false;
        for (ScanKey k : keys) {
            if (k == ScanKey.AppKeyScan_Handle) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
