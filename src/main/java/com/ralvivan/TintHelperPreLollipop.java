/*
 * Tints drawables before Lollipop by delegating to TintAwareDrawable, and wraps drawables in
 * DrawableWrapper.
 */
package com.ralvivan;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class TintHelperPreLollipop {
    public static void setTint(Drawable drawable, int tint) {
        // Drawables that are not TintAwareDrawable are silently left untouched; setTintList and
        // setTintMode follow the same rule.
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTint(tint);
        }
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTintList(tint);
        }
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTintMode(tintMode);
        }
    }

    public static Drawable wrap(Drawable drawable) {
        // An existing DrawableWrapper comes back as-is, so repeated wrap calls never nest
        // wrappers.
        if (!(drawable instanceof DrawableWrapper)) {
            return new DrawableWrapper(drawable);
        }
        return drawable;
    }
}
