/*
 * Runs each barcode read as a task submitted to BackgroundTasks and keeps its Future in read.
 * trigger and isReading share the object's lock, so a second trigger sees the read started by the
 * first and stops it instead of starting another. The read task reports through whichever listener
 * is set when the read ends.
 */
package com.ralvivan;

import java.util.concurrent.Future;

/**
 * Drives a BarcodeDevice for BarcodeScanner: init and uninit bring the device up and down;
 * trigger starts one read (triggered, read, untriggered) or stops the one running, and hands the
 * barcode it reads to the listener.
 */
final class BarcodeDeviceDriver extends BarcodeScanner.ScannerDriver {
    private final BarcodeDevice device;
    /**
     * Volatile because setListener may run on any thread while the read task reads the field.
     */
    private volatile ScanListener listener;
    /**
     * Guarded by this object's lock; null until the first trigger.
     */
    private Future<?> read;

    BarcodeDeviceDriver(BarcodeDevice device) {
        this.device = device;
    }

    @Override
    public boolean init() throws InterruptedException {
        return device.init();
    }

    @Override
    public synchronized boolean trigger() {
        if (isReading()) {
            // The scan is stopped before the cancel; cancel(true) then interrupts the task's
            // thread, which ends in the InterruptedException branch below.
            device.stopScan();
            read.cancel(true);
            return true;
        }
        // Every new read starts from an empty buffer and only after the device's minimum interval
        // has passed.
        device.clearBuffer();
        device.waitMinInterval();
        read = BackgroundTasks.submit(new Runnable() {
            @Override
            public void run() {
                BarcodeDevice.ScanResult result;
                try {
                    result = device.readBarcode();
                } catch (InterruptedException e) {
                    // The trigger that cancelled this read untriggers.
                    Thread.currentThread().interrupt();
                    // Returns without calling stopScan, because the cancelling trigger already
                    // called it.
                    return;
                }
                device.stopScan();
                // Read once into a local so the null check and the call see the same listener,
                // even if setListener runs in between.
                ScanListener target = listener;
                // A null result means nothing was read, and nothing is reported.
                if (result != null && target != null) {
                    target.onBarcodeScanned(fromBytes(result.getBytes()));
                }
            }
        });
        return true;
    }

    @Override
    public void setListener(ScanListener scanListener) {
        listener = scanListener;
    }

    /** Whether a read is running. */
    @Override
    public synchronized boolean isReading() {
        return read != null && !read.isDone();
    }

    /** Whether the device is inited. */
    @Override
    public boolean isInited() {
        return device.getState() == BarcodeDevice.DeviceState.Inited;
    }

    @Override
    public void uninit() {
        device.uninit();
    }
}
