/*
 * Stand-in for Zebra's SE4750 decoder library on the device ROM (not on any registry). Only the
 * members the app's reader handler calls are here. There is no imager: a started decode hands the
 * barcode a test presented with presentBarcode to the decode callback; without one, the decode
 * reports a timeout event. fail() makes the next call raise the engine error a test asks for.
 */
package com.zebra.adc.decoder;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class BarCodeReader {
    /** The event a decode that found nothing reports. */
    public static final int EVENT_TIMEOUT = 7;
    private static final LinkedBlockingQueue<byte[]> presented = new LinkedBlockingQueue<>();
    private static volatile RuntimeException nextFailure;
    private b decodeCallback;
    private boolean open = true;

    public static void presentBarcode(byte[] barcode) {
        presented.add(barcode.clone());
    }

    /** The next call to the reader fails with error: the test's own call. */
    public static void fail(RuntimeException error) {
        nextFailure = error;
    }

    private void check() {
        RuntimeException error = nextFailure;
        if (error != null) {
            nextFailure = null;
            throw error;
        }
        if (!open) {
            throw new IllegalStateException("reader released");
        }
    }

    public static int getNumberOfReaders() {
        return 1;
    }

    public static BarCodeReader open(int readerId, Context context) {
        if (readerId != 0) {
            throw new RuntimeException("no reader " + readerId);
        }
        return new BarCodeReader();
    }

    public synchronized void setDecodeCallback(b callback) {
        check();
        decodeCallback = callback;
    }

    /** Decodes once: the presented barcode, or a timeout event. */
    public void startDecode() {
        b callback;
        synchronized (this) {
            check();
            callback = decodeCallback;
        }
        byte[] barcode = presented.poll();
        if (callback == null) {
            return;
        }
        if (barcode != null) {
            callback.a(1, barcode.length, barcode, this);
        } else {
            callback.b(EVENT_TIMEOUT, 0, new byte[0], this);
        }
    }

    public synchronized void release() {
        open = false;
    }

    /** Reader information: which way it faces and how it is turned. */
    public static class l {
        public int c;
        public int d;
    }

    public interface b {
        void a(int symbology, int length, byte[] data, BarCodeReader reader);

        void b(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface n {
        void a(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public interface i {
        void a(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public interface a {
        void a(boolean success, BarCodeReader reader);
    }

    public interface j {
        void a(byte[] data, BarCodeReader reader);
    }

    public interface e {
        void a(int value, boolean stopped, BarCodeReader reader);
    }

    public interface c {
        void a(int error, BarCodeReader reader);
    }

    /** Parameters: set one with a(key, value), flatten all as "key=value;..." with b(). */
    public static class h {
        private final Map<String, String> values = new LinkedHashMap<>();

        public void a(String key, String value) {
            values.put(key, value);
        }

        public String b() {
            StringBuilder flat = new StringBuilder();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (flat.length() > 0) {
                    flat.append(';');
                }
                flat.append(entry.getKey()).append('=').append(entry.getValue());
            }
            return flat.toString();
        }
    }
}
