/*
 * Reads and writes short text values of files named by path, logging each access; any IOException
 * is logged and then rethrown.
 */
package com.ralvivan;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.CharBuffer;

class PinIo {

    private static final String LOG_TAG = "PinIo";

    /**
     * Does a single read of at most 300 chars into the buffer. Position and limit are then set to
     * the read range so toString returns only what was read; a read of -1 becomes limit 0, which
     * yields "" and an error log rather than an exception.
     */
    static final String readPin(String pinPath) throws IOException {
        final CharBuffer cb = CharBuffer.allocate(300);
        try {
            final FileReader reader = new FileReader(pinPath);
            final int n;
            try {
                n = reader.read(cb);
            } finally {
                reader.close();
            }
            cb.position(0);
            cb.limit(Math.max(n, 0));
            if (n <= 0) {
                Log.e(LOG_TAG, "pin read:" + pinPath + "失败");
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "pin read:" + pinPath + "失败：" + e.getMessage());
            throw e;
        }
        final String ret = cb.toString();
        Log.v(LOG_TAG, "pin read:" + pinPath + " =" + ret);
        return ret;
    }

    static final void writePin(String pinPath, String content) throws IOException {
        try {
            // FileOutputStream truncates the file on open, so content replaces the old value; the
            // bytes use the platform default charset.
            final FileOutputStream fos = new FileOutputStream(pinPath);
            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
            Log.v(LOG_TAG, "pin write:" + pinPath + " :" + content);
        } catch (IOException e) {
            Log.e(LOG_TAG, "pin write:" + pinPath + " " + content + "失败：" + e.getMessage());
            throw e;
        }
    }
}
