/*
 * Forwards to the Resources overloads that take a Theme, present from API 21, so theme attributes
 * in the drawable resolve against the given theme.
 */
package com.ralvivan;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Theme-aware drawable loading from API 21 on.
 */
class LollipopDrawableLoader {
    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }

    public static Drawable getDrawableForDensity(Resources res, int id, int density, Resources.Theme theme) {
        return res.getDrawableForDensity(id, density, theme);
    }
}
