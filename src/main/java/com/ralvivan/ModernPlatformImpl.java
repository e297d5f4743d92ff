/*
 * Supplies AnimatorFactory's animators by wrapping a framework ValueAnimator that runs a float
 * from 0 to 1. Listener and update callbacks are adapted so that they receive the wrapper rather
 * than the framework animator. Control calls are forwarded unchanged, and setTarget does nothing,
 * since progress is read back through getAnimatedFraction.
 */
package com.ralvivan;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animators over the framework's ValueAnimator, from API 12 on.
 */
class ModernPlatformImpl implements AnimatorFactory {
    @Override
    public DeviceListener createAnimator() {
        return new FrameworkAnimator();
    }

    private static class FrameworkAnimator implements DeviceListener {
        /**
         * A plain 0 to 1 range, so the fraction is all that listeners need to read.
         */
        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        @Override
        public void setTarget(View v) {
        }

        @Override
        public void addListener(final AnimatorListener listener) {
            // Each call adds another framework listener. Repeat events are not passed on.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(FrameworkAnimator.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(FrameworkAnimator.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(FrameworkAnimator.this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        @Override
        public void addUpdateListener(final AnimatorUpdateListener listener) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Fires on every frame, and the listener reads progress through
                    // getAnimatedFraction on the wrapper.
                    listener.onAnimationUpdate(FrameworkAnimator.this);
                }
            });
        }

        @Override
        public void cancel() {
            animator.cancel();
        }

        @Override
        public void start() {
            animator.start();
        }

        @Override
        public void setDuration(long delay) {
            // The value is passed on as the animation length in milliseconds.
            animator.setDuration(delay);
        }

        @Override
        public float getAnimatedFraction() {
            // The fraction after the animator's interpolator is applied.
            return animator.getAnimatedFraction();
        }
    }
}
