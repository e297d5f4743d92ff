package com.ralvivan;

import java.util.concurrent.Future;

/**
 * Drives a BarcodeDevice for BarcodeScanner: startScan inits the device, stopScan starts one read
 * (triggered, read, untriggered) or stops the one running, and hands the barcode it reads to the
 * listener; release uninits.
 */
final class BarcodeDeviceDriver extends BarcodeScanner.ScannerDriver {
    private final BarcodeDevice device;
    private volatile ScanListener listener;
    private Future<?> read;

    BarcodeDeviceDriver(BarcodeDevice device) {
        this.device = device;
    }

    @Override
    public boolean startScan() throws InterruptedException {
        return device.init();
    }

    @Override
    public synchronized boolean stopScan() {
        if (isOpened()) {
            device.stopScan();
            read.cancel(true);
            return true;
        }
        device.clearBuffer();
        device.waitMinInterval();
        read = BackgroundTasks.submit(new Runnable() {
            @Override
            public void run() {
                BarcodeDevice.ScanResult result;
                try {
                    result = device.readBarcode();
                } catch (InterruptedException e) {
                    // The stopScan that cancelled this read untriggers.
                    Thread.currentThread().interrupt();
                    return;
                }
                device.stopScan();
                ScanListener target = listener;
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
    public synchronized boolean isOpened() {
        return read != null && !read.isDone();
    }

    /** Whether the device is inited. */
    @Override
    public boolean isBusy() {
        return device.getState() == BarcodeDevice.DeviceState.Inited;
    }

    @Override
    public void release() {
        device.uninit();
    }
}
