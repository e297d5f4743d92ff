/*
 * Calls Bitmap.getByteCount, the size source BitmapCompat uses from API 12.
 */
package com.ralvivan;

import android.graphics.Bitmap;

class BitmapByteCountHelper {
    static int getByteCount(Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
