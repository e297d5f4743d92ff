/*
 * Each callback receives the DeviceListener that acts as the animator it reports on.
 */
package com.ralvivan;

/**
 * Hears an animator start, end and be cancelled.
 */
public interface AnimatorListener {
    void onAnimationStart(DeviceListener animator);

    void onAnimationEnd(DeviceListener animator);

    void onAnimationCancel(DeviceListener animator);
}
