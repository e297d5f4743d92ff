/*
 * Wraps a single BarCodeReader for the whole server process as a singleton. open stores whatever
 * BarCodeReader.open returns and reports whether it got one. Every other instance method fetches
 * the reader through reader(), which throws IllegalStateException when open hasn't succeeded or
 * release has run, and forwards its arguments and result unchanged. getNumberOfReaders and
 * getReaderInfo call static library methods, so they work with no reader open.
 */
package com.ralvivan.iot.support.barcode.se4750.server;

import android.content.Context;
import android.view.Surface;

import com.zebra.adc.decoder.BarCodeReader;

/**
 * The se4750 server's one reader. Each method is the same operation on the decoder library's
 * opened BarCodeReader, which keeps the reader's state and calls the callbacks.
 */
final class BarCodeReaderHandler {
    private static final BarCodeReaderHandler INSTANCE = new BarCodeReaderHandler();
    /**
     * Null until an open succeeds, and null again after release.
     */
    private BarCodeReader reader;

    static BarCodeReaderHandler getInstance() {
        return INSTANCE;
    }

    synchronized boolean open(int readerId, Context context) {
        // A failed open leaves reader null, so the methods that use the reader throw until an open
        // succeeds.
        reader = BarCodeReader.open(readerId, context);
        return reader != null;
    }

    synchronized void release() {
        if (reader != null) {
            reader.release();
            // Nulled so later calls throw IllegalStateException instead of reaching a released
            // reader.
            reader = null;
        }
    }

    /**
     * Only the fetch is under the lock. The library call in each wrapper runs outside it, so two
     * threads can call into the reader at once.
     */
    private synchronized BarCodeReader reader() {
        if (reader == null) {
            throw new IllegalStateException("reader not open");
        }
        return reader;
    }

    void startDecode() {
        // Throws IllegalStateException when no reader is open, as every wrapper below does.
        reader().startDecode();
    }

    void stopDecode() {
        reader().stopDecode();
    }

    void lock() {
        reader().lock();
    }

    void unlock() {
        reader().unlock();
    }

    void reconnect() {
        reader().reconnect();
    }

    void enableAllCodeTypes() {
        reader().enableAllCodeTypes();
    }

    void disableAllCodeTypes() {
        reader().disableAllCodeTypes();
    }

    void setDefaultParameters() {
        reader().setDefaultParameters();
    }

    int setParameterInt(int key, int value) {
        // Returns the library's int result unchanged for the caller to check.
        return reader().setParameterInt(key, value);
    }

    int setParameterString(int key, String value) {
        return reader().setParameterString(key, value);
    }

    int getParameterInt(int key) {
        return reader().getParameterInt(key);
    }

    String getParameterString(int key) {
        return reader().getParameterString(key);
    }

    int getPropertyInt(int key) {
        return reader().getPropertyInt(key);
    }

    String getPropertyString(int key) {
        return reader().getPropertyString(key);
    }

    int getNumberOfReaders() {
        // Static, so it counts readers without needing one open.
        return BarCodeReader.getNumberOfReaders();
    }

    void getReaderInfo(int readerId, BarCodeReader.l info) {
        // Static; fills info for readerId in place, whether or not a reader is open.
        BarCodeReader.getReaderInfo(readerId, info);
    }

    void startPreview() {
        reader().startPreview();
    }

    void stopPreview() {
        reader().stopPreview();
    }

    boolean previewEnabled() {
        return reader().previewEnabled();
    }

    int startHandsFreeDecode(int mode) {
        return reader().startHandsFreeDecode(mode);
    }

    void startSmoothZoom(int value) {
        reader().startSmoothZoom(value);
    }

    void stopSmoothZoom() {
        reader().stopSmoothZoom();
    }

    int getDecodeCount() {
        return reader().getDecodeCount();
    }

    byte[] getLastDecImage() {
        return reader().getLastDecImage();
    }

    void addCallbackBuffer(byte[] buffer) {
        reader().addCallbackBuffer(buffer);
    }

    int downloadFile(String path, boolean force, boolean ignoreSignature) {
        // The library's result is passed back as it is.
        return reader().downloadFile(path, force, ignoreSignature);
    }

    void setDisplayOrientation(int degrees) {
        reader().setDisplayOrientation(degrees);
    }

    void setPreviewDisplay(Surface surface) {
        reader().setPreviewDisplay(surface);
    }

    void cancelAutoFocus() {
        reader().cancelAutoFocus();
    }

    void setSearchDuration(int initialDelay, int secondaryDelay) {
        reader().setSearchDuration(initialDelay, secondaryDelay);
    }

    BarCodeReader.h getParameters() {
        return reader().getParameters();
    }

    void setParameters(BarCodeReader.h parameters) {
        reader().setParameters(parameters);
    }

    void setDecodeCallback(BarCodeReader.b callback) {
        reader().setDecodeCallback(callback);
    }

    void startVideoCapture(BarCodeReader.n callback) {
        reader().startVideoCapture(callback);
    }

    void startViewFinder(BarCodeReader.n callback) {
        reader().startViewFinder(callback);
    }

    void autoFocus(BarCodeReader.a callback) {
        reader().autoFocus(callback);
    }

    void takePicture(BarCodeReader.i callback) {
        reader().takePicture(callback);
    }

    void setOneShotPreviewCallback(BarCodeReader.j callback) {
        reader().setOneShotPreviewCallback(callback);
    }

    void setPreviewCallbackWithBuffer(BarCodeReader.j callback) {
        reader().setPreviewCallbackWithBuffer(callback);
    }

    void setZoomChangeListener(BarCodeReader.e callback) {
        reader().setZoomChangeListener(callback);
    }

    void setErrorCallback(BarCodeReader.c callback) {
        reader().setErrorCallback(callback);
    }
}
