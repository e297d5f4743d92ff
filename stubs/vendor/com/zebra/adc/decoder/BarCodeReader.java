/*
 * Stand-in for Zebra's SE4750 decoder library on the device ROM (not on any registry). Only the
 * members the app's reader handler calls are here, doing a reader's work with what it is given.
 * There is no imager: a started decode hands the barcode a test presented with presentBarcode to
 * the decode callback; without one, or with every code type disabled, the decode reports a
 * timeout event. An image a test presents with presentImage is the scene the imager sees: it goes
 * to a pending picture, the video capture and view finder callbacks, and while previewing to the
 * preview callbacks; it answers a pending autofocus and is the image of the next decode. The
 * reader keeps its parameters, properties (a test's presentProperty), code types, preview,
 * hands-free mode, orientation, search duration, zoom, decode count and callback buffers. It
 * faces back and is turned 270 degrees. fail(error) makes the next call raise that engine error;
 * fail(number) reaches the error callback with that error number.
 */
package com.zebra.adc.decoder;

import android.content.Context;
import android.view.Surface;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Nearly every instance call first runs check, which throws and clears an error queued by
 * fail(RuntimeException), so one queued error reaches exactly one call, and then rejects a
 * released reader. open replaces the static reader that presentImage and fail(int) act on. The
 * barcode queue and the properties are static, so they outlive any one reader. Callbacks are read
 * under the reader's monitor and invoked after it is left.
 */
public class BarCodeReader {
    /** The event a decode that found nothing reports. */
    public static final int EVENT_TIMEOUT = 7;
    private static final LinkedBlockingQueue<byte[]> presented = new LinkedBlockingQueue<>();
    private static final Map<Integer, Object> properties = new HashMap<>();
    private static volatile RuntimeException nextFailure;
    private static volatile BarCodeReader opened;
    private final Map<Integer, Integer> intParameters = new HashMap<>();
    private final Map<Integer, String> stringParameters = new HashMap<>();
    private final ArrayDeque<byte[]> callbackBuffers = new ArrayDeque<>();
    private h parameters = new h();
    private b decodeCallback;
    private n videoCallback;
    private n viewFinderCallback;
    private i pictureCallback;
    private a focusCallback;
    private j oneShotPreviewCallback;
    private j bufferPreviewCallback;
    private e zoomListener;
    private c errorCallback;
    private boolean open = true;
    private boolean locked;
    private boolean codeTypesEnabled = true;
    private boolean previewing;
    private int handsFreeMode;
    private int displayOrientation;
    private Surface previewDisplay;
    private int[] searchDuration = new int[2];
    private int zoom;
    private int decodeCount;
    private byte[] image = new byte[0];
    private byte[] lastDecImage = new byte[0];

    public static void presentBarcode(byte[] barcode) {
        presented.add(barcode.clone());
    }

    /** The imager sees this image: the test's own call. */
    public static void presentImage(int format, int width, int height, byte[] data) {
        BarCodeReader reader = opened;
        if (reader != null) {
            reader.see(format, width, height, data.clone());
        }
    }

    /** The reader reports this property: the test's own call. */
    public static void presentProperty(int key, Object value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    /** The next call to the reader fails with error: the test's own call. */
    public static void fail(RuntimeException error) {
        nextFailure = error;
    }

    /** The open reader meets engine error number error: the test's own call. */
    public static void fail(int error) {
        BarCodeReader reader = opened;
        c callback = reader == null ? null : reader.errorCallback;
        if (callback != null) {
            callback.a(error, reader);
        }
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

    public static void getReaderInfo(int readerId, l info) {
        if (readerId != 0) {
            throw new RuntimeException("no reader " + readerId);
        }
        info.c = 0;
        info.d = 270;
    }

    public static BarCodeReader open(int readerId, Context context) {
        if (readerId != 0) {
            throw new RuntimeException("no reader " + readerId);
        }
        opened = new BarCodeReader();
        return opened;
    }

    public synchronized void setDecodeCallback(b callback) {
        check();
        decodeCallback = callback;
    }

    /** Decodes once: the presented barcode, or a timeout event. */
    public void startDecode() {
        b callback;
        byte[] barcode;
        synchronized (this) {
            check();
            callback = decodeCallback;
            barcode = codeTypesEnabled ? presented.poll() : null;
            if (barcode != null) {
                decodeCount++;
                lastDecImage = image;
            }
        }
        if (callback == null) {
            return;
        }
        if (barcode != null) {
            callback.a(1, barcode.length, barcode, this);
        } else {
            callback.b(EVENT_TIMEOUT, 0, new byte[0], this);
        }
    }

    /** Ends the decode and hands-free mode; nothing is being decoded between calls here. */
    public synchronized void stopDecode() {
        check();
        handsFreeMode = 0;
    }

    public synchronized void release() {
        open = false;
        if (opened == this) {
            opened = null;
        }
    }

    public synchronized void lock() {
        check();
        locked = true;
    }

    public synchronized void unlock() {
        check();
        locked = false;
    }

    /** Connects to the engine anew: preview and hands-free decode stop, settings stay. */
    public synchronized void reconnect() {
        check();
        previewing = false;
        handsFreeMode = 0;
    }

    public synchronized void enableAllCodeTypes() {
        check();
        codeTypesEnabled = true;
    }

    public synchronized void disableAllCodeTypes() {
        check();
        codeTypesEnabled = false;
    }

    public synchronized void setDefaultParameters() {
        check();
        intParameters.clear();
        stringParameters.clear();
        parameters = new h();
        codeTypesEnabled = true;
    }

    public synchronized int setParameterInt(int key, int value) {
        check();
        intParameters.put(key, value);
        return 0;
    }

    public synchronized int setParameterString(int key, String value) {
        check();
        stringParameters.put(key, value);
        return 0;
    }

    /** -1 for a parameter never set. */
    public synchronized int getParameterInt(int key) {
        check();
        Integer value = intParameters.get(key);
        return value == null ? -1 : value;
    }

    public synchronized String getParameterString(int key) {
        check();
        return stringParameters.get(key);
    }

    /** -1 for a property the reader doesn't report as a number. */
    public int getPropertyInt(int key) {
        check();
        synchronized (properties) {
            Object value = properties.get(key);
            return value instanceof Integer ? (Integer) value : -1;
        }
    }

    public String getPropertyString(int key) {
        check();
        synchronized (properties) {
            Object value = properties.get(key);
            return value == null ? null : value.toString();
        }
    }

    public synchronized void startPreview() {
        check();
        previewing = true;
    }

    public synchronized void stopPreview() {
        check();
        previewing = false;
    }

    public synchronized boolean previewEnabled() {
        check();
        return previewing;
    }

    public synchronized int startHandsFreeDecode(int mode) {
        check();
        handsFreeMode = mode;
        return 0;
    }

    /** Zooms one step at a time; each step reaches the zoom listener, the last one as stopped. */
    public void startSmoothZoom(int value) {
        e listener;
        int from;
        synchronized (this) {
            check();
            listener = zoomListener;
            from = zoom;
            zoom = value;
        }
        if (listener == null) {
            return;
        }
        int step = value >= from ? 1 : -1;
        for (int z = from; z != value; z += step) {
            listener.a(z, false, this);
        }
        listener.a(value, true, this);
    }

    /** The zoom stops where it is, and the listener hears that. */
    public void stopSmoothZoom() {
        e listener;
        int at;
        synchronized (this) {
            check();
            listener = zoomListener;
            at = zoom;
        }
        if (listener != null) {
            listener.a(at, true, this);
        }
    }

    public synchronized int getDecodeCount() {
        check();
        return decodeCount;
    }

    public synchronized byte[] getLastDecImage() {
        check();
        return lastDecImage;
    }

    public synchronized void addCallbackBuffer(byte[] buffer) {
        check();
        callbackBuffers.add(buffer);
    }

    /** 0 when the firmware file is there to read, -1 when it isn't. */
    public int downloadFile(String path, boolean force, boolean ignoreSignature) {
        check();
        File firmware = new File(path);
        return firmware.isFile() && firmware.canRead() && firmware.length() > 0 ? 0 : -1;
    }

    public synchronized void setDisplayOrientation(int degrees) {
        check();
        displayOrientation = degrees;
    }

    public synchronized void setPreviewDisplay(Surface surface) {
        check();
        previewDisplay = surface;
    }

    public synchronized void autoFocus(a callback) {
        check();
        focusCallback = callback;
    }

    public synchronized void cancelAutoFocus() {
        check();
        focusCallback = null;
    }

    public synchronized void setSearchDuration(int initialDelay, int secondaryDelay) {
        check();
        searchDuration = new int[]{initialDelay, secondaryDelay};
    }

    public synchronized h getParameters() {
        check();
        return parameters;
    }

    public synchronized void setParameters(h parameters) {
        check();
        this.parameters = parameters;
    }

    public synchronized void startVideoCapture(n callback) {
        check();
        videoCallback = callback;
    }

    public synchronized void startViewFinder(n callback) {
        check();
        viewFinderCallback = callback;
    }

    public synchronized void takePicture(i callback) {
        check();
        pictureCallback = callback;
    }

    public synchronized void setOneShotPreviewCallback(j callback) {
        check();
        oneShotPreviewCallback = callback;
    }

    public synchronized void setPreviewCallbackWithBuffer(j callback) {
        check();
        bufferPreviewCallback = callback;
    }

    public synchronized void setZoomChangeListener(e listener) {
        check();
        zoomListener = listener;
    }

    public synchronized void setErrorCallback(c callback) {
        check();
        errorCallback = callback;
    }

    /** One image reaches every callback waiting for one; callbacks run outside the lock. */
    private void see(int format, int width, int height, byte[] data) {
        n video, viewFinder;
        i picture;
        a focus;
        j oneShot = null, withBuffer = null;
        byte[] buffer = null;
        synchronized (this) {
            image = data;
            video = videoCallback;
            viewFinder = viewFinderCallback;
            picture = pictureCallback;
            pictureCallback = null;
            focus = focusCallback;
            focusCallback = null;
            if (previewing) {
                oneShot = oneShotPreviewCallback;
                oneShotPreviewCallback = null;
                if (bufferPreviewCallback != null && !callbackBuffers.isEmpty()) {
                    withBuffer = bufferPreviewCallback;
                    buffer = callbackBuffers.poll();
                    System.arraycopy(data, 0, buffer, 0, Math.min(data.length, buffer.length));
                }
            }
        }
        if (video != null) {
            video.a(format, width, height, data, this);
        }
        if (viewFinder != null) {
            viewFinder.a(format, width, height, data, this);
        }
        if (picture != null) {
            picture.a(format, width, height, data, this);
        }
        if (focus != null) {
            focus.a(true, this);
        }
        if (oneShot != null) {
            oneShot.a(data, this);
        }
        if (withBuffer != null) {
            withBuffer.a(buffer, this);
        }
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
