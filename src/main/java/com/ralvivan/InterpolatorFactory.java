/*
 * Hands out an Interpolator built from a Path or from one or two control points. On each call it
 * chooses by the running SDK level: LollipopInterpolatorFactory from API 21 up, and
 * PreLollipopInterpolatorFactory below that.
 */
package com.ralvivan;

import android.graphics.Path;
import android.os.Build;
import android.view.animation.Interpolator;

/**
 * A helper class for {@link Interpolator}'s.
 */
public class InterpolatorFactory {

    /**
     * Private so the class is used only through its static methods.
     */
    private InterpolatorFactory() {
        // not used
    }

    /**
     * Create an interpolator according to the interpolating {@link Path}.
     */
    public static Interpolator createInterpolator(Path controlPoint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopInterpolatorFactory.createInterpolator(controlPoint);
        } else {
            return PreLollipopInterpolatorFactory.createInterpolator(controlPoint);
        }
    }

    /**
     * Takes one control point where the next overload takes two; both pass their values unchanged
     * to the factory chosen for the SDK level.
     */
    public static Interpolator createInterpolator(float controlX1, float controlY1) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopInterpolatorFactory.createInterpolator(controlX1, controlY1);
        } else {
            return PreLollipopInterpolatorFactory.createInterpolator(controlX1, controlY1);
        }
    }

    public static Interpolator createInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopInterpolatorFactory.createInterpolator(controlX1, controlY1, controlX2, controlY2);
        } else {
            return PreLollipopInterpolatorFactory.createInterpolator(controlX1, controlY1, controlX2, controlY2);
        }
    }

}
