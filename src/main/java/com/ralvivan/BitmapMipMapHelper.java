/*
 * Forwards mipmap queries and updates to Bitmap; BitmapCompat uses it from API 18.
 */
package com.ralvivan;

import android.graphics.Bitmap;

class BitmapMipMapHelper {
    public static boolean hasMipMap(Bitmap bmp) {
        return bmp.hasMipMap();
    }

    public static void setHasMipMap(Bitmap bmp, boolean mipmap) {
        bmp.setHasMipMap(mipmap);
    }
}
