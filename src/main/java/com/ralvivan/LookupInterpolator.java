/*
 * Maps an input in [0,1] to an output by linear interpolation between evenly spaced table values.
 * Inputs at or beyond the ends return exactly 0 or 1, and the table needs at least two values.
 */
package com.ralvivan;

import android.view.animation.Interpolator;

/**
 * An base class for table-based-lookup interpretors
 */
abstract class LookupInterpolator implements Interpolator {

    private final float[] values;
    private final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        step = 1.0f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }

        // min keeps position+1 inside the table. With values {0, 0.5, 1}, input 0.75 gives
        // position 1, weight 0.5 and result 0.75.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float quantized = position * step;
        float difference = input - quantized;
        float weight = difference / step;
        return values[position] + (values[position + 1] - values[position]) * weight;
    }
}
