/*
 * Static helpers for drawable calls available from API 11 on.
 */
package com.ralvivan;

import android.graphics.drawable.Drawable;

/**
 * Drawable calls from API 11 on.
 */
class DrawableWrapperApi11 {
    public static void jumpToCurrentState(Drawable drawable) {
        // Ends any running state-change animation at once.
        drawable.jumpToCurrentState();
    }

    /** The drawable itself when it already tints itself, else a tinting wrapper. */
    public static Drawable wrapForTint(Drawable drawable) {
        return TintHelperPreLollipop.wrap(drawable);
    }
}
