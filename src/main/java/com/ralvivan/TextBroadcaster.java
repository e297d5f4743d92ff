/*
 * Sends text or key codes to other components as broadcast intents with fixed action names; the
 * receiving side decides what to do with them.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;

public class TextBroadcaster {
    /**
     * 通过广播追加 indexString 或 keycode(定义参考Android keycode)
     *
     * @param indexString 要追加的文本
     * @param keycode 要追加的键码
     * @exception NullPointerException context is null
     * @exception IllegalArgumentException 没有数据
     */
    public static void appendText(final Context context, String indexString, Integer keycode) {
        if (context == null) throw new NullPointerException();
        // At least one of the text and the keycode is required; both can travel in the same
        // intent.
        if (indexString == null && keycode == null) throw new IllegalArgumentException();
        Intent intent = new Intent("com.ralvivan.intent.action.AppendText");
        // The text goes under the extra "context", not "content" as in appendTextToEditText.
        if (indexString != null) intent.putExtra("context", indexString);
        if(keycode != null) {
            // The flag is set only together with the keycode, so a receiver can tell a keycode was
            // sent without checking for a default int.
            intent.putExtra("isAppendKeyCodeNeeded", true);
            intent.putExtra("keyCodeAppend", keycode);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 通过有序广播将 text 内容追加到 EditText
     */
    @Deprecated
    public static void appendTextToEditText(final Context context, String text) {
        if (context == null || text == null) throw new NullPointerException();
        Intent intent = new Intent("com.ralvivan.intent.action.AppendTextIntoEditText");
        intent.putExtra("content", text);
        // An ordered broadcast with a null permission, so receivers need no permission and get the
        // intent one at a time.
        context.sendOrderedBroadcast(intent, null);
    }
}
