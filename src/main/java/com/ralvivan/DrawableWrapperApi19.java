/*
 * Static helpers for drawable calls available from API 19 on.
 */
package com.ralvivan;

import android.graphics.drawable.Drawable;

/**
 * Drawable calls from API 19 on.
 */
class DrawableWrapperApi19 {
    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return drawable.isAutoMirrored();
    }

    public static Drawable wrapForTint(Drawable drawable) {
        // Takes the same wrapping path as the API 11 helper.
        return TintHelperPreLollipop.wrap(drawable);
    }
}
