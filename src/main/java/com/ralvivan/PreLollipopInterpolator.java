/*
 * Gives an Interpolator that follows a path from a Path, one quadratic control point or two cubic
 * control points. The constructor walks the path with PathMeasure and stores points spaced evenly
 * along its length. getInterpolation binary-searches the stored x values around t and interpolates
 * linearly between their y values, which relies on x rising from 0 to 1 along the path.
 */
package com.ralvivan;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

/**
 * Follows a path from (0,0) to (1,1): the path is sampled into points, and the value at x is read
 * between the two points around it.
 */
class PreLollipopInterpolator implements Interpolator {
    /**
     * Spacing of the samples along the path.
     */
    private static final float PRECISION = 0.002f;
    private final float[] xs;
    private final float[] ys;

    PreLollipopInterpolator(Path path) {
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        // Example: the straight diagonal has length about 1.4142, and 1.4142 / 0.002 = 707.1, so
        // 707 + 1 = 708 points.
        int count = (int) (length / PRECISION) + 1;
        xs = new float[count];
        ys = new float[count];
        float[] position = new float[2];
        for (int i = 0; i < count; i++) {
            // The distance runs from 0 at the first point to exactly length at the last, so both
            // ends of the path are sampled.
            measure.getPosTan(i * length / (count - 1), position, null);
            xs[i] = position[0];
            ys[i] = position[1];
        }
    }

    /** A quadratic curve with the control point given. */
    PreLollipopInterpolator(float controlX, float controlY) {
        this(quad(controlX, controlY));
    }

    /** A cubic curve with the two control points given. */
    PreLollipopInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        this(cubic(controlX1, controlY1, controlX2, controlY2));
    }

    private static Path quad(float controlX, float controlY) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.quadTo(controlX, controlY, 1, 1);
        return path;
    }

    private static Path cubic(float controlX1, float controlY1, float controlX2, float controlY2) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(controlX1, controlY1, controlX2, controlY2, 1, 1);
        return path;
    }

    @Override
    public float getInterpolation(float t) {
        if (t <= 0) {
            return 0;
        }
        if (t >= 1) {
            return 1;
        }
        int low = 0;
        int high = xs.length - 1;
        // Keeps xs[low] <= t < xs[high] while narrowing, and ends with two adjacent samples.
        while (high - low > 1) {
            int mid = (low + high) / 2;
            if (t < xs[mid]) {
                high = mid;
            } else {
                low = mid;
            }
        }
        float span = xs[high] - xs[low];
        // Two samples with the same x, on a vertical stretch of the path, give a span of zero, so
        // the lower sample's y is returned instead of dividing.
        if (span == 0) {
            return ys[low];
        }
        // Example: xs 0.40 and 0.50, ys 0.30 and 0.60, and t 0.45 give 0.30 + 0.5 × 0.30 = 0.45.
        return ys[low] + (t - xs[low]) / span * (ys[high] - ys[low]);
    }
}
