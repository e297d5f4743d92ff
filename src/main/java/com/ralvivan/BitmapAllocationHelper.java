/*
 * Calls Bitmap.getAllocationByteCount, the size source BitmapCompat uses on its newest branch.
 */
package com.ralvivan;

import android.graphics.Bitmap;

class BitmapAllocationHelper {
    static int getAllocationByteCount(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
