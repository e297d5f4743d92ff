/*
 * Wraps a Drawable and forwards drawing, bounds, alpha, size and state to it. It registers itself
 * as the inner drawable's callback, so invalidations and scheduling go out through this wrapper.
 * Tint is kept as a ColorStateList plus a mode. Each tint change or state change picks the color
 * for the current state and sets it as the inner drawable's color filter.
 */
package com.ralvivan;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the wrapped drawable, tinted by a color filter for the current state.
 */
class DrawableWrapper extends Drawable implements Drawable.Callback, TintAwareDrawable {
    private final Drawable drawable;
    private ColorStateList tintList;
    /**
     * SRC_IN until setTintMode changes it.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    DrawableWrapper(Drawable drawable) {
        this.drawable = drawable;
        // The inner drawable's invalidate and schedule requests now come here and are passed on as
        // this wrapper's own.
        drawable.setCallback(this);
    }

    @Override
    public Drawable getWrappedDrawable() {
        return drawable;
    }

    @Override
    public void setTint(int tint) {
        // One color becomes a list with the same color for every state.
        setTintList(ColorStateList.valueOf(tint));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        applyTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        applyTint(getState());
    }

    /**
     * Returns true only when a filter was set, so onStateChange can report that a redraw is
     * needed.
     */
    private boolean applyTint(int[] state) {
        if (tintList == null) {
            return false;
        }
        // States with no entry in the list fall back to its default color.
        drawable.setColorFilter(tintList.getColorForState(state, tintList.getDefaultColor()), tintMode);
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public boolean isStateful() {
        // Stateful when either the tint list or the inner drawable changes with state.
        return (tintList != null && tintList.isStateful()) || drawable.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = drawable.setState(state);
        // applyTint comes first so it always runs; putting changed first would skip the tint
        // whenever the inner state changed.
        return applyTint(state) || changed;
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Replaces any tint filter on the inner drawable, and the next applyTint replaces this
        // filter in turn.
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
