/*
 * Supplies DeviceListener animators that move a fraction from 0 to 1 over a set number of
 * milliseconds, clocked by the target view's drawing time. Each createAnimator call returns a new
 * SimpleAnimator. Callers set a target, optionally set a duration and listeners, and then call
 * start, which posts frameTicker on the view every 16 ms. Each frame stores the fraction and
 * notifies update listeners. The last frame, or a cancel, notifies end listeners, and the started
 * and ended flags hold the run's state.
 */
package com.ralvivan;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class AnimatorProvider implements AnimatorFactory        {

    @Override
    public DeviceListener createAnimator() {
        return new SimpleAnimator();

    }

    /**
     * Holds one run's state. started and ended only ever go from false to true, so an instance
     * runs at most once and start cannot begin it again.
     */
    private static class SimpleAnimator implements DeviceListener {
        View target;

        List<AnimatorListener> listeners = new ArrayList<>();
        List<AnimatorUpdateListener> updateListeners = new ArrayList<>();

        private long startTime;
        /**
         * In milliseconds; frameTicker divides the elapsed drawing time by this value.
         */
        private long duration = 200;
        private float fraction = 0;

        private boolean started = false;
        private boolean ended = false;

        private void notifyUpdate() {
            // Walks from the last added listener to the first, so listeners are called in reverse
            // order of adding; the start, end and cancel loops below do the same.
            for (int i = updateListeners.size() - 1; i >= 0; --i) {
                updateListeners.get(i).onAnimationUpdate(this);
            }
        }

        @Override
        public void setTarget(View view) {
            target = view;

        }

        @Override
        public void addListener(AnimatorListener listener) {
            listeners.add(listener);
        }

        @Override
        public void setDuration(long timeout) {
            // Changing the duration has an effect only before start runs the animation.
            if (! started) {
                duration = timeout;
            }

        }

        @Override
        public void start() {
            // Starts only once. setTarget must be called first, because the start time and frame
            // posting use target. The first frame runs after 16 ms.
            if (! started) {
                started = true;
                notifyStart();
                // getAnimatedFraction therefore reads 0 from start until the first frame runs.
                fraction = 0;
                startTime = currentTime();
                target.postDelayed(frameTicker, 16);
            }
        }

        private long currentTime() {
            // The clock for both startTime and every frame, so elapsed time follows the view's
            // drawing time rather than wall time.
            return target.getDrawingTime();
        }

        private void notifyStart() {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onAnimationStart(this);
            }
        }

        private void notifyEnd() {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onAnimationEnd(this);
            }
        }

        private void notifyCancel() {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onAnimationCancel(this);
            }
        }

        // advances the fraction every 16 ms until it reaches 1 or the view is detached
        private Runnable frameTicker = new Runnable() {
            @Override
            public void run() {
                long t = currentTime();
                long ellapsed = t - startTime;
                // With duration 200 and 50 ms elapsed the fraction is 0.25; at 240 ms it is 1.2,
                // and the check below clamps it to 1.
                float fraction = ellapsed * 1.0f / duration;
                // A view with no parent forces the final frame, so a detached view ends the run at
                // once instead of posting again.
                if (fraction > 1.0f || target.getParent() == null) {
                    fraction = 1.0f;
                }
                SimpleAnimator.this.fraction = fraction;
                notifyUpdate();
                // Only the final frame sets ended here, so a later cancel finds ended true and
                // reports nothing more.
                if (SimpleAnimator.this.fraction >= 1.0f) {
                    ended = true;
                    notifyEnd();
                } else {
                    // Each frame that is not final schedules exactly one more.
                    target.postDelayed(frameTicker, 16);
                }
            }
        };

        @Override
        public void cancel() {
            // End is reported only once. Cancel is reported first only when the animation was
            // started, and its next frame is dropped.
            if (! ended) {
                ended = true;

                if (started) {
                    // Drops the pending frame, so no update and no second end follows the cancel.
                    target.removeCallbacks(frameTicker);
                    notifyCancel();
                }
                notifyEnd();
            }

        }

        @Override
        public void addUpdateListener(AnimatorUpdateListener listener) {
            updateListeners.add(listener);
        }

        @Override
        public float getAnimatedFraction() {
            // The last value stored by start or by a frame. It stays 1 after a natural end, and
            // cancel leaves it unchanged.
            return fraction;
        }
    }
}
