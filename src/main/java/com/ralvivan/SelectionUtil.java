/*
 * Builds query selection strings and argument arrays by joining two parts.
 */
package com.ralvivan;

import android.text.TextUtils;

public class SelectionUtil {
    private SelectionUtil() {
    }

    public static String combineSelection(String selection, String append) {
        String selectionTmp = selection;
        // An empty selection returns append unchanged, which may be null. An empty append returns
        // selection. Otherwise both are joined: "a=1" and "b=2" give "(a=1) AND (b=2)".
        if(!TextUtils.isEmpty(selectionTmp)) {
            if (TextUtils.isEmpty(append)) {
                append = selectionTmp;
            } else {
                append = "(" + selectionTmp + ")" + " AND " + "(" + append + ")";
            }
        }
        return append;
    }

    public static String[] concatArrays(String[] arrayA, String[] arrayB) {
        // A null or empty first array returns arrayB itself, not a copy, even when arrayB is null.
        // With a non-empty first array, a null arrayB throws NullPointerException on its length.
        if(arrayA==null || arrayA.length==0) return arrayB;
        String[] result = new String[arrayA.length + arrayB.length];
        // copy block from arrayX to result
        System.arraycopy(arrayA, 0, result, 0, arrayA.length);
        System.arraycopy(arrayB, 0, result, arrayA.length, arrayB.length);
        return result;
    }
}
