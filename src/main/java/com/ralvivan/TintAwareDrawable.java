/*
 * Declares the tinting calls of a drawable that wraps another, with getWrappedDrawable giving the
 * drawable inside; it holds no state.
 */
package com.ralvivan;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * A drawable that tints itself, wrapping another.
 */
interface TintAwareDrawable {
    Drawable getWrappedDrawable();

    void setTint(int tint);

    void setTintList(ColorStateList tint);

    void setTintMode(PorterDuff.Mode tintMode);
}
