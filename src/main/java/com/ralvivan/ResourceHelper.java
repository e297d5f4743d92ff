/*
 * Calls Resources.getDrawableForDensity, which throws NotFoundException for an unknown resource
 * id.
 */
package com.ralvivan;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class ResourceHelper {
    public static Drawable getDrawableForDensity(Resources rsrc, int rid, int density) throws Resources.NotFoundException {
        return rsrc.getDrawableForDensity(rid, density);
    }
}
