package com.ralvivan;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Drawable实用工具
 */
public class DrawableCompat {
    interface DrawableImpl {
        public void jumpToCurrentState(Drawable drawable);

        public void setAutoMirrored(Drawable drawable, boolean mirrored);

        public boolean isAutoMirrored(Drawable drawable);

        public void setHotspot(Drawable drawable, float x, float y);

        public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom);

        public void setTint(Drawable drawable, int tint);

        public void setTintList(Drawable drawable, ColorStateList tint);

        public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode);

        public Drawable wrap(Drawable drawable);
    }

    static DrawableImpl impl;

    static {
        // Chosen once at class load, highest level first. Each class overrides only what its level
        // adds.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            impl = new DrawableImplApi22();
        } else if (version >= Build.VERSION_CODES.LOLLIPOP) {
            impl = new DrawableImplApi21();
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            impl = new DrawableImplApi19();
        } else if (version >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new DrawableImplApi11();
        } else {
            impl = new DrawableImplBase();
        }
    }

    /**
     * Before API 11, state, mirroring and hotspot calls do nothing, and tinting works only on
     * drawables that implement TintAwareDrawable.
     */
    static class DrawableImplBase implements DrawableImpl {

        @Override
        public void jumpToCurrentState(Drawable drawable) {
        }

        @Override
        public void setAutoMirrored(Drawable drawable, boolean mirrored) {
        }

        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return false;
        }

        @Override
        public void setHotspot(Drawable drawable, float x, float y) {
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        }

        @Override
        public void setTint(Drawable drawable, int tint) {
            // TintHelperPreLollipop ignores drawables that are not TintAwareDrawable, so wrap a
            // drawable before tinting it here.
            TintHelperPreLollipop.setTint(drawable, tint);
        }

        @Override
        public void setTintList(Drawable drawable, ColorStateList tint) {
            TintHelperPreLollipop.setTintList(drawable, tint);
        }

        @Override
        public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
            TintHelperPreLollipop.setTintMode(drawable, tintMode);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            // A drawable that is already a DrawableWrapper comes back as is, so wrapping twice
            // does not nest.
            return TintHelperPreLollipop.wrap(drawable);
        }

    }

    /**
     * Adds jumpToCurrentState and its own wrapping. Tinting still goes through the base class.
     */
    static class DrawableImplApi11 extends DrawableImplBase {

        @Override
        public void jumpToCurrentState(Drawable drawable) {
            DrawableWrapperApi11.jumpToCurrentState(drawable);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return DrawableWrapperApi11.wrapForTint(drawable);
        }
    }

    /**
     * Adds automatic mirroring; hotspots and tinting behave as below API 19.
     */
    static class DrawableImplApi19 extends DrawableImplApi11 {

        @Override
        public void setAutoMirrored(Drawable drawable, boolean mirrored) {
            DrawableWrapperApi19.setAutoMirrored(drawable, mirrored);
        }

        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return DrawableWrapperApi19.isAutoMirrored(drawable);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return DrawableWrapperApi19.wrapForTint(drawable);
        }

    }

    /**
     * Hotspot and tint calls go to DrawableWrapperApi21 from API 21.
     */
    static class DrawableImplApi21 extends DrawableImplApi19 {

        @Override
        public void setHotspot(Drawable drawable, float x, float y) {
            DrawableWrapperApi21.setHotspot(drawable, x, y);
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
            DrawableWrapperApi21.setHotspotBounds(drawable, left, top, right, bottom);
        }

        @Override
        public void setTint(Drawable drawable, int tint) {
            DrawableWrapperApi21.setTint(drawable, tint);
        }

        @Override
        public void setTintList(Drawable drawable, ColorStateList tint) {
            DrawableWrapperApi21.setTintList(drawable, tint);
        }

        @Override
        public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
            DrawableWrapperApi21.setTintMode(drawable, tintMode);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return DrawableWrapperApi21.wrapForTint(drawable);
        }

    }

    /**
     * From API 22 wrap returns the drawable itself, so tint calls act on the original object.
     */
    static class DrawableImplApi22 extends DrawableImplApi21 {
        @Override
        public Drawable wrap(Drawable drawable) {
            return WrapHelperApi22.wrap(drawable);
        }
    }

    /**
     * 调用{@linkplain Drawable#jumpToCurrentState}（API 11 及以上）.
     */
    public static void jumpToCurrentState(Drawable drawable) {
        impl.jumpToCurrentState(drawable);
    }

    /**
     * 设置 drawable 是否随布局方向自动镜像（API 19 及以上）.
     *
     * @param drawable 要设置的 {@link Drawable}
     * @param mirrored 是否镜像
     */
    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        impl.setAutoMirrored(drawable, mirrored);
    }

    /**
     * drawable 是否自动镜像, API 19 以下总是返回 {@code false}.
     *
     * @param drawable drawable to query
     * @see #setAutoMirrored(Drawable, boolean)
     */
    public static boolean isAutoMirrored(Drawable drawable) {
        return impl.isAutoMirrored(drawable);
    }

    /**
     * 设置 drawable 的热点位置（API 21 及以上）.
     *
     * @param drawable the drawable to center the hotspot on
     * @param x 热点的 x 坐标
     * @param y 热点的 y 坐标
     */
    public static void setHotspot(Drawable drawable, float x, float y) {
        impl.setHotspot(drawable, x, y);
    }

    /**
     * 设置 drawable 的热点边界（API 21 及以上）. 见 {@link #setHotspot}.
     *
     * @param drawable 要设置的 drawable
     * @param left 左侧热点边界
     * @param top 上侧热点边界
     * @param right 右侧热点边界
     * @param bottom 下侧热点边界
     */
    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        impl.setHotspotBounds(drawable, left, top, right, bottom);
    }

    /**
     * Specifies a tint for {@code drawable}.
     *
     * @param drawable 要着色的 drawable
     * @param tint 要应用于 drawable 的颜色
     */
    public static void setTint(Drawable drawable, int tint) {
        impl.setTint(drawable, tint);
    }

    /**
     * 指定 drawable 的着色列表.
     *
     * @param drawable 要着色的 drawable
     * @param tint 着色列表
     */
    public static void setTintList(Drawable drawable, ColorStateList tint) {
        impl.setTintList(drawable, tint);
    }

    /**
     * 指定 drawable 着色的混合模式.
     *
     * @param drawable 要应用着色模式的 drawable
     * @param tintMode 着色的混合模式
     */
    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        impl.setTintMode(drawable, tintMode);
    }

    /**
     * 获取用于着色的 drawable 包装, API 22 及以上直接返回原 drawable.
     *
     * @return wrapped Drawable
     * @param drawable 要包装的 Drawable
     * @see #unwrap(Drawable)
     * @see #setTintList(Drawable, ColorStateList)
     */
    public static Drawable wrap(Drawable drawable) {
        return impl.wrap(drawable);
    }

    /**
     * 取出被包装的原 drawable, 未包装时原样返回.
     *
     * @return original Drawable
     * @param drawable the Drawable to unwrap
     * @see #wrap(Drawable)
     */
    public static <T extends Drawable> T unwrap(Drawable drawable) {
        // Anything that is not TintAwareDrawable comes back as is, including what wrap returned on
        // API 22. The cast to T is unchecked, so a wrong T fails at the caller's assignment.
        return (drawable instanceof TintAwareDrawable)
                ? (T) ((TintAwareDrawable) drawable).getWrappedDrawable()
                : (T) drawable;
    }
}
