/*
 * Static helpers that pass hotspot and tint calls straight to the drawable's own methods,
 * available from API 21 on.
 */
package com.ralvivan;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawable calls from API 21 on, where drawables tint themselves.
 */
class DrawableWrapperApi21 {
    public static void setHotspot(Drawable drawable, float x, float y) {
        // Sets the point, inside the drawable, that touch feedback centers on.
        drawable.setHotspot(x, y);
    }

    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }

    public static void setTint(Drawable drawable, int tint) {
        // The drawable tints itself here, so no wrapper is involved.
        drawable.setTint(tint);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    public static Drawable wrapForTint(Drawable drawable) {
        // Wrapping still goes through TintHelperPreLollipop, the same path as the older helpers.
        return TintHelperPreLollipop.wrap(drawable);
    }
}
