/*
 * Returns the drawable unchanged; the API 22 branch does no wrapping.
 */
package com.ralvivan;

import android.graphics.drawable.Drawable;

class WrapHelperApi22 {

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
