/*
 * One per-frame callback that receives the DeviceListener being animated.
 */
package com.ralvivan;

/**
 * Hears each frame of an animator.
 */
public interface AnimatorUpdateListener {
    void onAnimationUpdate(DeviceListener animator);
}
