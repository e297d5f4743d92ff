/*
 * Offers the three ways of building a PreLollipopInterpolator, from a Path or from one or two
 * control points, and each call returns a new instance; InterpolatorFactory uses it below API 21.
 */
package com.ralvivan;

import android.graphics.Path;
import android.view.animation.Interpolator;

class PreLollipopInterpolatorFactory {

    /**
     * Private so no instance is made.
     */
    private PreLollipopInterpolatorFactory() {
        // not used
    }

    /**
     * Create an interpolator according to the interpolating {@link Path}.
     */
    public static Interpolator createInterpolator(Path controlPoint) {
        return new PreLollipopInterpolator(controlPoint);
    }

    public static Interpolator createInterpolator(float controlX1, float controlY1) {
        return new PreLollipopInterpolator(controlX1, controlY1);
    }

    public static Interpolator createInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PreLollipopInterpolator(controlX1, controlY1, controlX2, controlY2);
    }
}
