/*
 * Loads a drawable resource based on the running platform level. From Lollipop on, both methods
 * pass the theme to LollipopDrawableLoader; older levels fall back to calls that take no theme, so
 * the theme is ignored there.
 */
package com.ralvivan;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DrawableLoader {

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) throws Resources.NotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopDrawableLoader.getDrawable(res, id, theme);
        }
        return res.getDrawable(id);
    }

    /**
     * There are three tiers: Lollipop and later honor both density and theme,
     * ICE_CREAM_SANDWICH_MR1 up to Lollipop uses ResourceHelper with density only, and anything
     * older drops density as well.
     */
    public static Drawable getDrawableForDensity(Resources res, int id, int density,
                                                 Resources.Theme theme) throws Resources.NotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopDrawableLoader.getDrawableForDensity(res, id, density, theme);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return ResourceHelper.getDrawableForDensity(res, id, density);
        }
        return res.getDrawable(id);
    }
}
