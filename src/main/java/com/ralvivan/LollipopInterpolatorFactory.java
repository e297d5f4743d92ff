/*
 * Builds framework PathInterpolators that run from (0,0) to (1,1), from a Path, one control point
 * (a quadratic curve) or two control points (a cubic curve). Each method only forwards its
 * arguments to the matching constructor, which exists from API 21.
 */
package com.ralvivan;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The framework's path interpolators, from API 21 on.
 */
class LollipopInterpolatorFactory {
    public static Interpolator createInterpolator(Path path) {
        return new PathInterpolator(path);
    }

    public static Interpolator createInterpolator(float controlX, float controlY) {
        return new PathInterpolator(controlX, controlY);
    }

    public static Interpolator createInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
    }
}
