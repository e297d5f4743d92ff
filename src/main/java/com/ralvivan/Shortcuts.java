/*
 * Gives access to hardware shortcut keys. get checks that a ShortcutKey is supported through
 * ShortcutKeyController, then returns the controller's instance for it, so callers only ever see
 * Shortcut objects the controller made. ShortcutKey maps each constant to a HardKey keycode. The
 * protected constructors of Shortcut and ShortcutHandle throw IllegalAccessError unless the object
 * is a ShortcutKeyController or a ShortcutKeyController.ShortcutKeyEvent, which keeps other
 * subclasses from being built.
 */
package com.ralvivan;

import android.content.Context;
import android.os.Handler;

public final class Shortcuts {
    private Shortcuts() {
    }

    public static abstract class Shortcut {
        protected Shortcut() {
            // The check runs at construction, so a subclass from any other hierarchy compiles but
            // fails as soon as it is created.
            if (!(this instanceof ShortcutKeyController)) throw new IllegalAccessError();
        }

        public static boolean isAvailable(final ShortcutKey shortcutKey) {
            // Asks ShortcutKeyController, which is a separate check from ShortcutKey.isAvailable,
            // a test of whether the keycode is non-null.
            return ShortcutKeyController.isShortcutSupported(shortcutKey);
        }

        public static ShortcutKey[] getAvailableKeys() {
            return ShortcutKeyController.getSupportedShortcuts();
        }

        public abstract boolean isEnabled();

        public abstract boolean isActive();

        /**
         * 注册快捷键监听
         */
        public abstract void register(Context context, ShortcutListener listener, Handler handler);

        /**
         * 取消快捷键注册
         */
        public abstract void unregister();

        public static abstract class ShortcutListener {
            public abstract void onKeyDown(int keyCode, int currentMs, ShortcutHandle shortcutHandle);
            /**
             * Has an empty default, so listeners only have to implement onKeyDown.
             */
            public void onKeyRepeat(int keyCode, int repeatCount, ShortcutHandle shortcutHandle) {

            }
        }

        public static abstract class ShortcutHandle {
            protected ShortcutHandle() {
                if (!(this instanceof ShortcutKeyController.ShortcutKeyEvent)) throw new IllegalAccessError();
            }
        }
    }

    public static enum ShortcutKey {
        Scan, Scan_Handle, Rfid, F1, F2;

        public boolean isAvailable() {
            // Returns false exactly when HardKey has no keycode for this key.
            return getKeyCode() != null;
        }

        /**
         * 获取快捷键键码
         * @return 快捷键对应的keycode; null表示缺失该按键
         */
        public Integer getKeyCode() {
            switch (this) {
                case Scan:
                    return HardKey.Scan.getKeycode();
                case Scan_Handle:
                    return HardKey.Scan_Handle.getKeycode();
                case Rfid:
                    return HardKey.Rfid.getKeycode();
                case F1:
                    return HardKey.F1.getKeycode();
                case F2:
                    return HardKey.F2.getKeycode();

                default:
                    // Reached only if a constant is added to the enum without a matching case.
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * 获取指定快捷键的控制对象
     * @param key 快捷键
     * @exception IllegalArgumentException 该快捷键不可用
     */
    public static Shortcut get(final ShortcutKey key) {
        // Unsupported keys throw here before the controller is asked, with the key named in the
        // message.
        if (!Shortcut.isAvailable(key)) throw new IllegalArgumentException("Current shortcut key (" + key + ") is not available");
        return ShortcutKeyController.getInstance(key);
    }
}
