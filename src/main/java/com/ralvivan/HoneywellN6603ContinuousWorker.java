/*
 * Worker that runs scans on a background task, either once per key press or repeatedly until
 * cancelled. init prepares the feedback devices and starts the shared scanner. onScanKeyDown
 * submits one task at a time through BackgroundTasks and keeps its Future in scanFuture.
 * stopScanning, onSettingsChanged and uninit cancel that task by interrupting it. Every public
 * method is synchronized on the worker, so key presses, settings changes and teardown do not
 * interleave, and on the product and barcode model checked in isCameraInUse no scan starts while
 * the system camera is open.
 */
package com.ralvivan;

import android.content.Context;
import android.os.SystemClock;

import com.ralvivan.barcode.helper.BarcodeKeyManager;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class HoneywellN6603ContinuousWorker extends BarcodeWorker {

    /**
     * Future of the most recent scan task, or null before the first press; a done Future means a
     * new press may start another task.
     */
    Future scanFuture;
    private static final String LOG_TAG = "WorkerHoneywellN6603Continus";

    public HoneywellN6603ContinuousWorker(Context context, String prefix, String suffix, int endMarkKeyCode, boolean soundEnabled, boolean vibrateEnabled, BarcodeKeyManager.OutputMode outputMode, String codeFormat) {
        super(context, prefix, suffix, endMarkKeyCode, soundEnabled, vibrateEnabled, outputMode, codeFormat);
    }

    @Override
    public synchronized void init() {
        if (DebugLog.isEnabled())
            DebugLog.debug(LOG_TAG, "init");
        initDevices();

        try {
            // An InterruptedException while starting the scanner is only printed, and the devices
            // stay initialised.
            BarcodeScanner.getInstance().startScan();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only prefix, suffix, end key and feedback flags change here; outputMode and codeFormat keep
     * their constructor values. Cancelling the running task means a continuous scan must be
     * started again by a new key press.
     */
    public synchronized void onSettingsChanged(String prefix, String suffix, int endMarkKeyCode, boolean isSoundEnbled, boolean isVerbrateEnbled) {
        if (DebugLog.isEnabled())
            DebugLog.debug(LOG_TAG, "onSettingsMyBeChanged");
        this.prefix = prefix;
        this.suffix = suffix;
        this.endMarkKeyCode = endMarkKeyCode;
        soundEnabled = isSoundEnbled;
        vibrateEnabled = isVerbrateEnbled;

        stopScanning();
    }

    @Override
    public synchronized void stopScanning() {
        if (DebugLog.isEnabled())
            DebugLog.debug(LOG_TAG, "stopScanning");
        // Reads the field once into a local so the check and the cancel act on the same Future;
        // cancel(true) interrupts the task thread.
        Future f = scanFuture;
        if (f != null && !f.isDone()) {
            f.cancel(true);
        }
    }

    @Override
    public synchronized void onScanKeyDown(final boolean isContinuous) {
        if (DebugLog.isEnabled())
            DebugLog.debug(LOG_TAG, "onScanKeyDown");
        // While the camera is open the key press is ignored entirely, even as a request to stop a
        // continuous scan.
        if (isCameraInUse()) {
            return;
        }
        // A press during a running task toggles continuous scanning off; a single-scan press is
        // ignored until the running task finishes.
        if (scanFuture != null && !scanFuture.isDone()) {
            if (DebugLog.isEnabled())
                DebugLog.debug(LOG_TAG, "onScanKeyDown busy cancel");
            if (isContinuous) {
                scanFuture.cancel(true);
            }
        } else {
            if (DebugLog.isEnabled())
                DebugLog.debug(LOG_TAG, "onScanKeyDown submit");
            // A task that starts before submit returns sees null here, not the last finished one.
            scanFuture = null;
            scanFuture = BackgroundTasks.submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The task ends at once when the shared scanner is not busy, since
                        // scanBytes would throw in that state anyway.
                        if (!BarcodeScanner.getInstance().isBusy()) {
                            if (DebugLog.isEnabled())
                                DebugLog.debug(LOG_TAG, "onScanKeyDown :StBarcodeScanner.getInstance().isInited()==false return");
                            return;
                        }
                        try {
                            if (isContinuous) {
                                Thread thisThraed = Thread.currentThread();
                                while (!thisThraed.isInterrupted()) {
                                    // A second stop condition beside the interrupt flag: a Future
                                    // already done, for example one cancelled from another thread,
                                    // ends the loop.
                                    if (scanFuture != null && scanFuture.isDone()) {
                                        thisThraed.interrupt();
                                        if (DebugLog.isEnabled())
                                            DebugLog.debug(LOG_TAG, "onScanKeyDown : scanFuture is done and cannot scan");
                                        break;
                                    }
                                    try {
                                        // The camera is checked again on every round, so opening
                                        // it ends a continuous scan.
                                        if(isCameraInUse()){
                                            break;
                                        }
                                        scanAndDeliver();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                    // Pause of 500 ms between rounds. SystemClock.sleep does not
                                    // throw on interrupt but keeps the interrupt pending, so the
                                    // while check sees a cancel once the pause ends.
                                    SystemClock.sleep(500);
                                }
                            } else {
                                scanAndDeliver();
                            }
                        } catch (Exception e) {
                            if (DebugLog.isEnabled())
                                DebugLog.error(LOG_TAG, "ContinousScanning process exit");
                            if (DebugLog.isEnabled())
                                e.printStackTrace();
                        }
                    } catch (Exception e1) {
                        if (DebugLog.isEnabled())
                            e1.printStackTrace();
                    } finally {
                        if (DebugLog.isEnabled())
                            DebugLog.error(LOG_TAG, "ContinousScanning process exit");
                    }
                }
            });
        }
    }

    @Override
    public synchronized void uninit() {
        if (DebugLog.isEnabled())
            DebugLog.debug(LOG_TAG, "uninit");
        // The running task is cancelled before the scanner and devices are released; get on a
        // cancelled Future throws CancellationException at once, which is caught here.
        Future f = scanFuture;
        if (f != null && !f.isDone()) {
            f.cancel(true);
            try {
                f.get();
            } catch (InterruptedException | ExecutionException | CancellationException e) {
                if (DebugLog.isEnabled())
                    e.printStackTrace();
            }
        }
        // The scanner is released only when it reports busy; releaseDevices then leaves the worker
        // unable to init again.
        if (BarcodeScanner.getInstance().isBusy()) {
            BarcodeScanner.getInstance().release();
        }
        releaseDevices();
    }

    /**
     * True only when the product, the barcode module model and the system property
     * sys.sysctl.camera_open equal to 1 all match; the property read falls back to 0. Every other
     * device always gets false.
     */
    private boolean isCameraInUse() {
        DeviceHub.ProductModel product = DeviceHub.getInstance().getProduct();
        DeviceHub.BarcodeDeviceHolder.BarcodeModel model = DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel();
        if (product != null && product == DeviceHub.ProductModel.ST908V20 && model != null && model == DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603 && SystemPropertyHelper.getInt("sys.sysctl.camera_open", 0) == 1) {
            if (DebugLog.isEnabled())
                DebugLog.debug(LOG_TAG, "系统摄像头已经被打开，不能进行6603扫码");
            return true;
        }
        return false;
    }

}
