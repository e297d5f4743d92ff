/*
 * Owns at most one BarcodeWorker for the scan service and picks its class from the barcode
 * device's build model reported by DeviceHub, with NormalContinuousScanWorker for any model not
 * listed. init always releases the old worker first, then builds and inits a new one with the
 * given settings. scan, getResult and stopScanning act on that worker until release uninits it.
 * Every method except getResult locks on this, so init and release can't interleave with a scan
 * key press.
 */
package com.ralvivan.barcode.helper.service;

import android.content.Context;

import com.ralvivan.BarcodeWorker;
import com.ralvivan.DeviceHub;
import com.ralvivan.HoneywellN6603ContinuousWorker;
import com.ralvivan.NormalContinuousScanWorker;
import com.ralvivan.ZebraSe2100ContinuousWorker;
import com.ralvivan.ZebraSe4750ContinuousWorker;
import com.ralvivan.barcode.helper.BarcodeKeyManager;

/**
 * The scan service's worker: each init makes the BarcodeWorker that fits the barcode model saved
 * now (a released BarcodeWorker can't be inited again) and scans through it.
 */
class ScanWorker {
    private final Context context;
    private BarcodeWorker worker;
    /**
     * Saved by init and passed to every onScanKeyDown call.
     */
    private boolean continuous;

    ScanWorker(Context context) {
        this.context = context;
    }

    synchronized void init(boolean continuous, String prefix, String suffix, int endMarkKeyCode, boolean sound, boolean vibrate,
                           BarcodeKeyManager.OutputMode displayMode, String codeFormat) {
        // The old worker is uninited before the new one is built, so two workers never hold the
        // engine at once.
        release();
        this.continuous = continuous;
        switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
            case HoneywellN6603:
                worker = new HoneywellN6603ContinuousWorker(context, prefix, suffix, endMarkKeyCode, sound, vibrate, displayMode, codeFormat);
                break;
            case ZebraSE2100:
                worker = new ZebraSe2100ContinuousWorker(context, prefix, suffix, endMarkKeyCode, sound, vibrate, displayMode, codeFormat);
                break;
            case ZebraSE4750:
                worker = new ZebraSe4750ContinuousWorker(context, prefix, suffix, endMarkKeyCode, sound, vibrate, displayMode, codeFormat);
                break;
            default:
                worker = new NormalContinuousScanWorker(context, prefix, suffix, endMarkKeyCode, sound, vibrate, displayMode, codeFormat);
                break;
        }
        worker.init();
    }

    /** A new worker with the new settings. */
    synchronized void reconfigure(boolean continuous, String prefix, String suffix, int endMarkKeyCode, boolean sound, boolean vibrate,
                                  BarcodeKeyManager.OutputMode displayMode, String codeFormat) {
        init(continuous, prefix, suffix, endMarkKeyCode, sound, vibrate, displayMode, codeFormat);
    }

    synchronized boolean isInitialized() {
        return worker != null && worker.isReady();
    }

    synchronized void scan() {
        // Needs init first, because worker is null before init and after release.
        worker.onScanKeyDown(continuous);
    }

    /** Scans once and gives the bytes read, or null when none came. */
    byte[] getResult() {
        BarcodeWorker current;
        // Only the read of worker is locked. scanBytes may block, and running it outside the lock
        // lets stopScanning and release take the lock meanwhile.
        synchronized (this) {
            current = worker;
        }
        try {
            return current.scanBytes();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread still sees it after null is
            // returned.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    synchronized void stopScanning() {
        if (worker != null) {
            worker.stopScanning();
        }
    }

    synchronized void release() {
        if (worker != null) {
            worker.uninit();
            worker = null;
        }
    }
}
