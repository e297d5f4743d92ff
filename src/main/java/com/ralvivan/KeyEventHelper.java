/*
 * Looks up KEYCODE_SCAN among the public fields of KeyEvent by name and returns null when it is
 * missing.
 */
package com.ralvivan;

import android.view.KeyEvent;

import java.lang.reflect.Field;

public class KeyEventHelper {
    private KeyEventHelper() {
    }

    // 通过反射读取 KeyEvent.KEYCODE_SCAN，不存在时返回 null
    public static final Integer getScanKeyCode() {
        try {
            Class<KeyEvent> cls = KeyEvent.class;
            Field[] fs = cls.getFields();
            for (Field f : fs) {
                String name = f.getName();
                if ("KEYCODE_SCAN".equals(name)) {
                    // Passes null as the target because the field is static. Any exception from
                    // the lookup is swallowed and also gives null.
                    return f.getInt(null);
                }
            }
        }catch (Exception e){ }
        return null;
    }
}
