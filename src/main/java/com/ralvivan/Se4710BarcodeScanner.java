/*
 * Drives a scanner through a shared driver singleton and turns its callbacks into queued results.
 * init runs only when DeviceHub reports no conflicting power types. It then cancels any pending
 * delayed power-down, opens the driver, sets six raw parameters and installs scanListener.
 * scanListener sorts driver messages by code: key/value replies go to responseQueue, which
 * setParameter drains, and decoded barcodes go to barcodeQueue, paired with an image read from a
 * fixed file. readBarcode polls barcodeQueue. uninit reverses the open: it stops the scan,
 * schedules the delayed power-down, closes the driver and relinquishes the device base. The
 * state-changing methods are synchronized on the instance.
 */
package com.ralvivan;

import com.ralvivan.system.barcode.scanner.zebra.ZebraScannerDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

final class Se4710BarcodeScanner implements BarcodeDevice {
    private final static String LOG_TAG = "BarcodeScannerModuleWorkerZebraSE4710";
    private final ZebraScannerDriver zebraScanner = ZebraScannerDriver.getInstance();
    /**
     * Volatile so that scanListener, which reads it without taking the instance lock, sees the
     * value that init and uninit write.
     */
    private volatile boolean initialized = false;
    private final ArrayBlockingQueue<ZebraBarcodeResult> barcodeQueue = new ArrayBlockingQueue<ZebraBarcodeResult>(
            1000, true);
    /**
     * Only setParameter reads this queue; it clears the queue before each request so that only the
     * reply to that request is seen.
     */
    private final ArrayBlockingQueue<ZebraRawResponse> responseQueue = new ArrayBlockingQueue<ZebraRawResponse>(
            1000, true);
    private final ZebraScannerDriver.ScanCallback scanListener = new ZebraScannerDriver.ScanCallback() {
        @Override
        protected void onScanned(int arg0, byte[] bs) {
            if (DebugLog.isEnabled())
                DebugLog.debug(LOG_TAG, "onNewBarcodeScanned:arg0:" + arg0);
            if (DebugLog.isEnabled())
                DebugLog.debug(LOG_TAG, "onNewBarcodeScanned:img exists:"
                        + ZebraImageFile.imageExists());
            if (DebugLog.isEnabled())
                DebugLog.debug(LOG_TAG, "onNewBarcodeScanned:bs:" + new String(bs));
            switch (arg0) {
                case 670:// key/value response
                    // Empties any image file left behind, so that it is not attached to a later
                    // decoded barcode.
                    if (ZebraImageFile.imageExists())
                        ZebraImageFile.deleteImage();

                    responseQueue.add(new ZebraRawResponse(arg0, bs));
                    break;
                case 680:// decoded barcode
                    // Barcodes that arrive while not initialized are dropped. readImage empties
                    // the file after reading it, so each image is attached to at most one barcode.
                    if (Se4710BarcodeScanner.this.initialized)
                        barcodeQueue.add(new ZebraBarcodeResult(bs, ZebraImageFile.readImage()));

                    break;
                // This code is only logged as a warning; any code not listed is ignored.
                case 260:
                    if (DebugLog.isEnabled()) {
                        DebugLog.warn(LOG_TAG, "260:" + new String(bs));
                    }
                    break;
            }
        }
    };


    /**
     * Filled from the constructor. scanTimeoutMs and scanIntervalMs are returned by getMaxWaitTime
     * and getMinInterval; readyDelayMs is only stored.
     */
    protected int readyDelayMs;
    protected int scanTimeoutMs;
    protected int scanIntervalMs;


    @Override
    public ScanResult readBarcode() throws InterruptedException {
        // Unlike the other operations, this performs no state check. After uninit it returns
        // results still queued or times out with null.
        return pollBarcode();
    }

    /**
     * @param waitTimeForDeviceReadyAfterPowerOn  wait_time_for_device_ready_after_power_on
     * @param maxTimeWaitingForBarcodeAfterTrig   max_time_waitting_for_barcode_after_scanDevice_triggered
     * @param minTimeBetweenScanningByMs          min_time_beetween_one_barcode_scanned_and_the_next_one
     */
    Se4710BarcodeScanner(int waitTimeForDeviceReadyAfterPowerOn,
                         int maxTimeWaitingForBarcodeAfterTrig, int minTimeBetweenScanningByMs) {
        // The three timings are stored as given, with no range checks.
        this.readyDelayMs = waitTimeForDeviceReadyAfterPowerOn;
        this.scanTimeoutMs = maxTimeWaitingForBarcodeAfterTrig;
        this.scanIntervalMs = minTimeBetweenScanningByMs;
    }

    @Override
    public synchronized boolean init() throws InterruptedException {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "init:begian");
        }
        if (initialized)
            throw new IllegalStateException();

        // 查找冲突的功能并判断初始化结果
        Set<DeviceHub.PowerType> conflcitModuleType = DeviceHub.getInstance().getDeviceBase().obtain();
        // 有冲突功能
        if (conflcitModuleType.size() != 0) {
            for (DeviceHub.PowerType moduleType : conflcitModuleType) {
                if (DebugLog.isEnabled()) {
                    DebugLog.info(LOG_TAG, "冲突的功能为：" + moduleType);
                }
            }
        }
        //无冲突功能
        else {
            if (DebugLog.isEnabled()) {
                DebugLog.info(LOG_TAG, "冲突的功能 没有被发现");
            }
            // 取消延时下电定时器
            BarcodeDelayPowerDown.DelayPowerDownClientFacade.getInstance().cancelPowerDownDelayAndIsPowerOn();

            // init device
            initialized = zebraScanner.open();

            // case:init success
            if (initialized) {

                // configure scanner parameters
                zebraScanner.setParameter(22, 0);

                zebraScanner.setParameter(23, 0);

                zebraScanner.setParameter(9, 1);

                zebraScanner.setParameter(26, 0);

                zebraScanner.setParameter(27, 0);

                zebraScanner.setParameter(39, 0);

                barcodeQueue.clear();
                // The queue is cleared before the listener is installed, so no barcode from this
                // session is lost to the clear.
                zebraScanner.setScanCallback(scanListener);
                ZebraImageFile.deleteImage();
            }

            // case: init failed
            else {
                // A failed init is never followed by an effective uninit, because uninit only acts
                // when initialized, so the device base is relinquished here instead.
                DeviceHub.getInstance().getDeviceBase().relinquish();
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(LOG_TAG, "init:over");
            }

        }

        return initialized;

    }

    /**
     * Sends one parameter and waits up to 1000 ms for a reply. It returns true only for a code 670
     * reply whose text contains "setparam success" in any letter case; for example, "SetParam
     * Success" gives true and a timeout gives false.
     */
    public synchronized boolean setParameter(int item, int value) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "init:begian");
        }
        if (!initialized)
            throw new IllegalStateException();
        boolean paramSucc = false;
        responseQueue.clear();
        zebraScanner.setParameter(item, value);
        try {
            ZebraRawResponse resp = responseQueue.poll(1000,
                    TimeUnit.MILLISECONDS);
            if (resp != null) {
                if (resp.code == 670) {

                    // Decodes the reply bytes with the platform default charset.
                    String rslt = new String(resp.script);
                    if (rslt.toUpperCase().contains("setparam success".toUpperCase())) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(LOG_TAG, "setParameter: item:" + item
                                    + " value:" + value);
                        }
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(LOG_TAG, "init:over");
                        }
                        paramSucc = true;
                    }
                }
            }
        } catch (InterruptedException e) {
            if (DebugLog.isEnabled())
                e.printStackTrace();
            // Restores the interrupt flag, because the exception is swallowed here and false is
            // returned.
            Thread.currentThread().interrupt();
            return paramSucc;
        }
        return paramSucc;
    }

    @Override
    public synchronized void clearBuffer() {
        barcodeQueue.clear();
    }

    @Override
    public synchronized void waitMinInterval() throws IllegalStateException {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "startScan:begin");
        }
        if (!initialized)
            throw new IllegalStateException();
        zebraScanner.startScan(0);
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "startScan:over");
        }
    }

    @Override
    public int getMaxWaitTime() {
        return scanTimeoutMs;
    }

    @Override
    public int getMinInterval() {
        return scanIntervalMs;
    }

    @Override
    public BarcodeTimingConfig getTimingConfig() {
        return null;
    }

    public ZebraBarcodeResult pollBarcode() throws InterruptedException {
        // Always waits up to 3000 ms, whatever scanTimeoutMs holds, and returns null on timeout.
        ZebraBarcodeResult bl = barcodeQueue.poll(3 * 1000,
                TimeUnit.MILLISECONDS);
        if (null != bl) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug(LOG_TAG, "mReceivedData.poll:" + bl);
            }
        }
        return bl == null ? null : bl;
    }

    @Override
    public synchronized void stopScan() throws IllegalStateException {

        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "untrig:begain");
        }
        if (!initialized)
            throw new IllegalStateException();
        zebraScanner.stopScan();

        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "untrig:over");
        }
    }

    @Override
    public synchronized void uninit() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "uninit:begain");
        }
        // Does nothing when not initialized, so repeated calls are harmless.
        if (initialized) {
            zebraScanner.stopScan();

            BarcodeDelayPowerDown.DelayPowerDownClientFacade.getInstance().notifyPowerDownDelay();

            zebraScanner.close();
            // From here on, scanListener drops incoming barcodes.
            initialized = false;

            ZebraImageFile.deleteImage();
            DeviceHub.getInstance().getDeviceBase().relinquish();

            if (DebugLog.isEnabled()) {
                DebugLog.debug(LOG_TAG, "uninit:over");
            }
        }
    }

    /**
     * A barcode with the decoded image read from disk. getBytes and getDecodedImage return copies, so
     * callers cannot change the stored arrays.
     */
    public static final class ZebraBarcodeResult extends BarcodeScanner.ScannerDriverBase.Barcode implements ScanResult {
        /**
         * Keeps the caller's arrays as given; copies are made only on the way out.
         */
        public ZebraBarcodeResult(byte[] barcodeBytes, byte[] img) {
            this.barcodeBytes = barcodeBytes;
            this.imageBytes = img;
        }

        private final byte[] barcodeBytes;
        private final byte[] imageBytes;

        @Override
        public byte[] getBytes() {
            return barcodeBytes == null ? null : barcodeBytes.clone();
        }

        @Override
        public boolean isDecodedImageAttached() {
            // False when readImage returned null, that is, when the file was missing or empty or
            // the read failed.
            return imageBytes != null;
        }

        @Override
        public byte[] getDecodedImage() {
            return imageBytes == null ? null : imageBytes.clone();
        }

        @Override
        public byte[] getBarcodeBytes() {
            return getBytes();
        }

        @Override
        public String toString() {
            return "BarcodeZebraSE4710:  barcodeBytes:"
                    + ByteUtils.bytesToString(getBytes()) + " isDecodedImageAttached:"
                    + isDecodedImageAttached();
        }

    }

    /**
     * Every helper works on the single fixed image path, so whatever the last read or empty left
     * there is shared by all scans.
     */
    private final static class ZebraImageFile {

        private final static String IMAGE_PATH = "/data/xt_img.jpg";

        /** Empties the decoded image file, keeping a copy first in debug mode. */
        public static void deleteImage() {
            File img = new File(IMAGE_PATH);
            // Skips the file when it is missing or already empty.
            if (img.exists() && img.length() != 0) {
                if (DebugLog.isEnabled()) {
                    String cmd = "cp " + "/data/xt_img.jpg" + " "
                            + "/data/xt_img2.jpg ";
                    ShellUtils.exec(cmd);
                }
                FileOutputStream fos = null;
                try {
                    // Opening a FileOutputStream without append truncates the file to zero length,
                    // which is how the image is emptied.
                    fos = new FileOutputStream(new File(IMAGE_PATH));
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If closing fails, the file is removed through the shell instead.
                    ShellUtils.exec("rm " + IMAGE_PATH);
                }
            }
        }

        public static boolean imageExists() {
            File file = new File(IMAGE_PATH);
            return file.exists();
        }

        /**
         * Returns null if the file is missing or empty. Otherwise it fills a buffer sized to the
         * file length with repeated reads. For example, a 5000-byte file read as 4096 and then 904
         * bytes ends the loop at 5000. The finally block always empties the file, even on an early
         * return.
         */
        public static byte[] readImage() {
            byte[] imageByte = null;
            File file = new File(IMAGE_PATH);
            if (!file.exists())
                return imageByte;
            else if (file.length() == 0)
                return imageByte;
            else {
                long fileLength = file.length();

                imageByte = new byte[(int) fileLength];
                if (DebugLog.isEnabled())
                    DebugLog.verbose(LOG_TAG, "BarcodeZebraSE4710:DecodedImg:fileLength:"
                            + imageByte.length);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    // If the file cannot be opened, it is emptied and no image is returned.
                    deleteImage();
                    imageByte = null;
                    return imageByte;
                }

                try {
                    int temp = 0;
                    int tempLength = 0;
                    do {
                        temp = fis.read(imageByte, tempLength, imageByte.length
                                - tempLength);
                        // A negative count before the buffer is full means the file ended early,
                        // so the partial image is discarded.
                        if (temp < 0) {
                            if (DebugLog.isEnabled())
                                DebugLog.verbose(LOG_TAG, "读取图片时中检测到截断情况");
                            return null;
                        }
                        tempLength += temp;
                    } while (tempLength != imageByte.length);
                    if (DebugLog.isEnabled())
                        DebugLog.verbose(LOG_TAG, "读取图片完成，长度:" + tempLength);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    imageByte = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    imageByte = null;

                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    deleteImage();
                }

            }
            return imageByte;
        }
    }

    /**
     * Pairs a callback code with its raw bytes; only setParameter inspects these.
     */
    private static final class ZebraRawResponse {
        private final int code;
        private final byte[] script;

        public ZebraRawResponse(int code, byte[] script) {
            this.code = code;
            this.script = script;
        }
    }

    @Override
    public DeviceState getState() {
        return initialized ? BarcodeDevice.DeviceState.Inited
                : BarcodeDevice.DeviceState.Uninited;
    }

    @Override
    public BarcodeScanner.ScannerModel getModel() {
        // Reports a fixed model, whatever the driver says.
        return BarcodeScanner.ScannerModel.BarcodeScannerModelK;
    }
}
