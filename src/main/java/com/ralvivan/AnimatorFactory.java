/*
 * A single factory method that returns a DeviceListener serving as an animator.
 */
package com.ralvivan;

/**
 * Makes animators.
 */
interface AnimatorFactory {
    DeviceListener createAnimator();
}
