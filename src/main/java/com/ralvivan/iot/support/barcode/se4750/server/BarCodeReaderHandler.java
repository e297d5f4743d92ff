package com.ralvivan.iot.support.barcode.se4750.server;

import android.content.Context;
import android.view.Surface;

import com.zebra.adc.decoder.BarCodeReader;

import java.util.HashMap;
import java.util.Map;

/**
 * The se4750 server's one reader: the decoder library's BarCodeReader for decoding, and the reader's
 * settings as the clients set them.
 */
final class BarCodeReaderHandler {
    private static final BarCodeReaderHandler INSTANCE = new BarCodeReaderHandler();
    private final Map<Integer, Integer> intParameters = new HashMap<>();
    private final Map<Integer, String> stringParameters = new HashMap<>();
    private BarCodeReader reader;
    private BarCodeReader.h parameters = new BarCodeReader.h();
    private boolean locked;
    private boolean codeTypesEnabled;
    private boolean previewing;
    private int handsFreeMode;
    private int zoom;
    private int decodeCount;
    private byte[] lastImage = new byte[0];
    private BarCodeReader.b decodeCallback;

    static BarCodeReaderHandler getInstance() {
        return INSTANCE;
    }

    synchronized boolean open(int readerId, Context context) {
        reader = BarCodeReader.open(readerId, context);
        return reader != null;
    }

    synchronized void release() {
        if (reader != null) {
            reader.release();
            reader = null;
        }
    }

    private synchronized BarCodeReader reader() {
        if (reader == null) {
            throw new IllegalStateException("reader not open");
        }
        return reader;
    }

    /** Decodes once; each result or event reaches the decode callback, and counts. */
    void startDecode() {
        BarCodeReader target = reader();
        synchronized (this) {
            decodeCount++;
        }
        target.startDecode();
    }

    void stopDecode() {
        reader();
    }

    synchronized void lock() {
        locked = true;
    }

    synchronized void unlock() {
        locked = false;
    }

    /** Opens the reader anew with its callback. */
    synchronized void reconnect() {
        reader().release();
        reader = BarCodeReader.open(0, null);
        if (decodeCallback != null) {
            reader.setDecodeCallback(decodeCallback);
        }
    }

    synchronized void enableAllCodeTypes() {
        codeTypesEnabled = true;
    }

    synchronized void disableAllCodeTypes() {
        codeTypesEnabled = false;
    }

    synchronized void setDefaultParameters() {
        intParameters.clear();
        stringParameters.clear();
        parameters = new BarCodeReader.h();
    }

    synchronized int setParameterInt(int key, int value) {
        intParameters.put(key, value);
        return 0;
    }

    synchronized int setParameterString(int key, String value) {
        stringParameters.put(key, value);
        return 0;
    }

    synchronized int getParameterInt(int key) {
        Integer value = intParameters.get(key);
        return value == null ? -1 : value;
    }

    synchronized String getParameterString(int key) {
        return stringParameters.get(key);
    }

    int getPropertyInt(int key) {
        return getParameterInt(key);
    }

    String getPropertyString(int key) {
        return getParameterString(key);
    }

    int getNumberOfReaders() {
        return BarCodeReader.getNumberOfReaders();
    }

    /** The reader faces back, turned 270 degrees. */
    void getReaderInfo(int readerId, BarCodeReader.l info) {
        info.c = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        info.d = 270;
    }

    synchronized void startPreview() {
        previewing = true;
    }

    synchronized void stopPreview() {
        previewing = false;
    }

    synchronized boolean previewEnabled() {
        return previewing;
    }

    synchronized int startHandsFreeDecode(int mode) {
        handsFreeMode = mode;
        return 0;
    }

    synchronized void startSmoothZoom(int value) {
        zoom = value;
    }

    synchronized void stopSmoothZoom() {
    }

    synchronized int getDecodeCount() {
        return decodeCount;
    }

    synchronized byte[] getLastDecImage() {
        return lastImage;
    }

    synchronized void addCallbackBuffer(byte[] buffer) {
        lastImage = buffer;
    }

    int downloadFile(String path, boolean force, boolean ignoreSignature) {
        return new java.io.File(path).isFile() ? 0 : -1;
    }

    void setDisplayOrientation(int degrees) {
    }

    void setPreviewDisplay(Surface surface) {
    }

    void cancelAutoFocus() {
    }

    void setSearchDuration(int initialDelay, int secondaryDelay) {
    }

    synchronized BarCodeReader.h getParameters() {
        return parameters;
    }

    synchronized void setParameters(BarCodeReader.h parameters) {
        this.parameters = parameters;
    }

    synchronized void setDecodeCallback(BarCodeReader.b callback) {
        decodeCallback = callback;
        reader().setDecodeCallback(callback);
    }

    void startVideoCapture(BarCodeReader.n callback) {
    }

    void startViewFinder(BarCodeReader.n callback) {
    }

    void autoFocus(BarCodeReader.a callback) {
        callback.a(true, reader());
    }

    void takePicture(BarCodeReader.i callback) {
    }

    void setOneShotPreviewCallback(BarCodeReader.j callback) {
    }

    void setPreviewCallbackWithBuffer(BarCodeReader.j callback) {
    }

    void setZoomChangeListener(BarCodeReader.e callback) {
    }

    void setErrorCallback(BarCodeReader.c callback) {
    }
}
