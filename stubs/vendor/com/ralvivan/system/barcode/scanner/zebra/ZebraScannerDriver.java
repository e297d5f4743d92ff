/*
 * Stand-in for the device ROM's Zebra SE4710 scanner driver (a platform class, not on any
 * registry). Only the members the app calls are here. There is no engine: a started scan hands the
 * barcode a test presented with presentBarcode to the callback as code 680; parameters answer with
 * code 670 "setparam success".
 */
package com.ralvivan.system.barcode.scanner.zebra;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A single process-wide instance whose open flag gates setParameter and startScan; both read the
 * callback under the driver's monitor and invoke it after leaving it, so the callback never runs
 * while the driver's monitor is held.
 */
public class ZebraScannerDriver {
    static final int CODE_RESPONSE = 670;
    static final int CODE_BARCODE = 680;
    private static final ZebraScannerDriver INSTANCE = new ZebraScannerDriver();
    private final LinkedBlockingQueue<byte[]> presented = new LinkedBlockingQueue<>();
    private final Map<Integer, Integer> parameters = new HashMap<>();
    private ScanCallback callback;
    private boolean opened;

    public static ZebraScannerDriver getInstance() {
        return INSTANCE;
    }

    /** What the stand-in's engine reads on the next scan: the test's own call. */
    public static void presentBarcode(byte[] barcode) {
        INSTANCE.presented.add(barcode.clone());
    }

    public synchronized boolean open() {
        opened = true;
        return true;
    }

    public synchronized void close() {
        opened = false;
    }

    public boolean setParameter(int id, int value) {
        ScanCallback target;
        synchronized (this) {
            if (!opened) {
                return false;
            }
            parameters.put(id, value);
            target = callback;
        }
        if (target != null) {
            target.onScanned(CODE_RESPONSE, (id + "=" + value + " setparam success").getBytes());
        }
        return true;
    }

    public synchronized void setScanCallback(ScanCallback callback) {
        this.callback = callback;
    }

    /** Delivers the next presented barcode, if any, to the callback. */
    public void startScan(int mode) {
        ScanCallback target;
        byte[] barcode;
        synchronized (this) {
            if (!opened) {
                return;
            }
            target = callback;
            barcode = presented.poll();
        }
        if (barcode != null && target != null) {
            target.onScanned(CODE_BARCODE, barcode);
        }
    }

    public void stopScan() {
    }

    public abstract static class ScanCallback {
        protected abstract void onScanned(int code, byte[] data);
    }
}
