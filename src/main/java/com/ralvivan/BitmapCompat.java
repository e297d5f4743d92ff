/*
 * Chooses one BitmapImpl once, in the static initializer, from the running SDK level. Each newer
 * class overrides only what its level adds and inherits the rest, so API 18 gets mipmap support
 * plus getByteCount. The public static methods forward to that single instance. The calls to newer
 * Bitmap methods sit in separate helper classes.
 */
package com.ralvivan;

import android.graphics.Bitmap;
import android.os.Build;

/**
 * 位图实用工具，兼容各个系统的Bitmap类
 */
public class BitmapCompat {
    interface BitmapImpl {
        public boolean hasMipMap(Bitmap bmp);

        public void setHasMipMap(Bitmap bmp, boolean mipmap);

        public int getAllocationSize(Bitmap bitmap);
    }

    static BitmapImpl impl;

    static {
        // From the highest level down: API 19 and up measure with getAllocationByteCount, 18 adds
        // mipmap calls, 12 uses getByteCount, and anything older uses the base fallbacks.
        int ver = Build.VERSION.SDK_INT;
        if (ver >= Build.VERSION_CODES.KITKAT) {
            impl = new BitmapImplApi19();
        } else if (ver >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            impl = new BitmapImplApi18();
        } else if (ver >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            impl = new BitmapImplApi12();
        } else {
            impl = new BitmapImplBase();
        }
    }

    static class BitmapImplBase implements BitmapImpl {

        @Override
        public boolean hasMipMap(Bitmap bmp) {
            return false;
        }

        @Override
        public void setHasMipMap(Bitmap bmp, boolean mipmap) {
        }

        @Override
        public int getAllocationSize(Bitmap bitmap) {
            // Computes the size as row bytes times height; for example, an ARGB_8888 bitmap 100
            // pixels wide (400 row bytes) and 50 high gives 20000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    static class BitmapImplApi12 extends BitmapImplBase {
        @Override
        public int getAllocationSize(Bitmap bitmap) {
            return BitmapByteCountHelper.getByteCount(bitmap);
        }
    }

    static class BitmapImplApi18 extends BitmapImplApi12 {

        @Override
        public boolean hasMipMap(Bitmap bmp) {
            return BitmapMipMapHelper.hasMipMap(bmp);
        }

        @Override
        public void setHasMipMap(Bitmap bmp, boolean mipmap) {
            BitmapMipMapHelper.setHasMipMap(bmp, mipmap);
        }
    }

    static class BitmapImplApi19 extends BitmapImplApi18 {
        @Override
        public int getAllocationSize(Bitmap bitmap) {
            return BitmapAllocationHelper.getAllocationByteCount(bitmap);
        }
    }

    /**
     * 指示该位图是否包含 mipmap. API 18 以下总是返回 false.
     *
     * @param bmp 要检查的位图
     */
    public static boolean hasMipMap(Bitmap bmp) {
        return impl.hasMipMap(bmp);
    }

    /**
     * 设置此位图是否包含 mipmap. API 18 以下不做任何操作.
     *
     * @param bmp 修改位图
     * @param mipmap true 表示该位图包含 mipmap，否则为 false
     */
    public static void setHasMipMap(Bitmap bmp, boolean mipmap) {
        impl.setHasMipMap(bmp, mipmap);
    }

    /**
     * 此位图分配的内存大小
     *
     * @param bitmap 以前分配的位图
     */
    public static int getAllocationSize(Bitmap bitmap) {
        return impl.getAllocationSize(bitmap);
    }
}
