/*
 * Gives one process-wide access point to a hardware barcode scanner. The module comes from
 * BarcodeModel, getModule caches it, and every scan call reaches that ScannerDriver through
 * getDriver. Barcodes from the driver always go to proxyListener, which hands each one to the
 * one-shot listener of a blocking scan when one is set, and otherwise to the listener given
 * through setListener. scanBarcode runs a whole session in order: startScan (listener, then init),
 * trigger, a wait of up to 3 s, then stopScan and release. scanText decodes its bytes to a string.
 * Every public instance method except getModel and getModule synchronizes on the instance.
 */
package com.ralvivan;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicReference;

/*
 * 扫码支持类
 */
public final class BarcodeScanner {
    private static final String TAG = "StBarcodeScanner";

    /**
     * Created by the first getInstance call on a supported device and kept after that; neither
     * getInstance overload replaces it.
     */
    private static BarcodeScanner instance;
    private boolean enabled = true;
    private final BarcodeModel scanner;
    /**
     * Holds the first non-null result of scanner.getModule; from then on it decides which class
     * getModule accepts.
     */
    private Object cachedModel;
    private ScannerDriver.ScanListener listener;

    // 分发扫描结果：单次扫描监听优先，否则交给普通监听
    private final ScannerDriver.ScanListener proxyListener = new ScannerDriver.ScanListener() {
        @Override
        public void onBarcodeScanned(ScannerDriver.Barcode barcode) {
            if (DebugLog.isEnabled()) DebugLog.debug(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:", barcode);
            // The volatile field is read once into a local, so another thread clearing
            // scanOnceListener between the null check and the call cannot cause a
            // NullPointerException.
            ScannerDriver.ScanListener tmp = scanOnceListener;
            if (tmp != null) {
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:ScanOnce", barcode);
                tmp.onBarcodeScanned(barcode);
            } else {
                tmp = listener;
                if (tmp != null) {
                    if (DebugLog.isEnabled()) DebugLog.debug(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:Lisener", barcode);
                    tmp.onBarcodeScanned(barcode);
                }
            }
        }
    };

    /**
     * 扫描仪驱动模块型号
     */
    public enum ScannerModel {
        BarcodeScannerModelK, BarcodeScannerModelUnknown
    }

    /**
     * 停止扫描
     */
    public synchronized void stop(){
        // Calls trigger without any check, unlike stopScan, which triggers only while the driver
        // reports reading.
        getDriver().trigger();
    }

    /**
     * 获取实例。该方法不会切换已有的实例，设备不支持时返回 null
     */
    public synchronized static BarcodeScanner getInstance() {
        if (!DeviceSupport.isScannerSupported()) return null;
        if (instance == null)
            instance = new BarcodeScanner(null);
        return instance;
    }

    /**
     * 获取实例。如果传参模块与当前模块不同则抛出异常，设备不支持时返回 null
     */
    public synchronized static BarcodeScanner getInstance(ScannerModel barcodeScannerModel) {
        if (!DeviceSupport.isScannerSupported()) return null;
        if (barcodeScannerModel == null) throw new IllegalArgumentException("pamrameter is null");
        if (instance == null)
            instance = new BarcodeScanner(barcodeScannerModel);

        // This check runs on every call, including right after creation. For example, asking for
        // BarcodeScannerModelK when the instance reports BarcodeScannerModelUnknown throws, and
        // the existing instance stays unchanged.
        if (barcodeScannerModel != instance.getModel()) throw new IllegalArgumentException();
        return instance;
    }

    private BarcodeScanner(ScannerModel barcodeScannerModel) {
        scanner = BarcodeModel.getInstance(barcodeScannerModel);
    }

    public ScannerModel getModel() {
        return scanner.getModel();
    }

    /**
     * 获取对应模块。如果已初始化且该模块与参数不同，会抛出异常
     *
     * @return 该模块的实例
     */
    public final <T> T getModule(Class<T> cls) {
        if (cls == null) throw new IllegalArgumentException();
        Object t;
        // The first result is cached with no type check. If scanner.getModule returns null,
        // nothing is cached and the next call asks again.
        if (cachedModel == null) {
            t = scanner.getModule(cls);
            cachedModel = t;
        } else {
            // Later calls must name a class the cached module is an instance of. getDriver always
            // asks for ScannerDriver, so caching any other type first makes every scan method
            // throw IllegalArgumentException.
            if (!cls.isInstance(cachedModel)) throw new IllegalArgumentException();
            t = cls.cast(cachedModel);
        }

        return (T) t;
    }

    /**
     * The scan methods of the outer class use this contract in this order: setListener and init to
     * start, trigger while a session is open, isReading and isInited to check state, and uninit to
     * end.
     */
    public static abstract class ScannerDriver {
        /** @return 是否启动成功 */
        public abstract boolean init() throws InterruptedException;

        public abstract boolean trigger();

        public abstract void setListener(ScanListener scanListener);

        public abstract boolean isReading();

        public abstract boolean isInited();

        public abstract void uninit();

        public abstract static class Barcode {
            public abstract byte[] getBytes();

            @Override
            public String toString() {
                return "BsmUnknownBarcode:  barcodeBytes:" + ByteUtils.toDisplayString(getBytes());
            }
        }

        /**
         * The returned Barcode hands out the given array itself on every getBytes call, with no
         * copy.
         */
        protected static final Barcode fromBytes(final byte[] barcode) {
            return new Barcode() {
                @Override
                public byte[] getBytes() {
                    return barcode;
                }
            };
        }

        public abstract static class ScanListener {
            public abstract void onBarcodeScanned(Barcode barcode);
        }
    }

    public static abstract class ScannerDriverBase {
        public abstract static class Barcode {
            public abstract boolean isDecodedImageAttached();

            public abstract byte[] getDecodedImage();

            public abstract byte[] getBarcodeBytes();
        }

        public abstract static class ScanListener {
            public abstract void onBarcodeScanned(Barcode barcode);
        }

        @Deprecated
        public abstract boolean setParams(int decoderTypeMask, int commonParamsMask);

        /**
         * @return 是否启动成功
         */
        public abstract boolean startScan() throws InterruptedException;

        public abstract boolean stopScan();

        public abstract boolean isScanning();

        public abstract Boolean isOpened();

        public abstract void release();

        public abstract void setListener(ScanListener scanListener);
    }

    /**
     * 开始扫描
     *
     * @return 是否启动成功
     */
    public synchronized boolean startScan() throws InterruptedException {
        // A listener set through setListener, before or after the start, gets the barcodes.
        // The driver always reports to proxyListener, which routes each barcode to
        // scanOnceListener or listener.
        getDriver().setListener(proxyListener);
        // The init result is returned as-is; when it is false, scanBarcode returns null without
        // triggering or waiting.
        return getDriver().init();
    }

    /**
     * 停止扫描
     */
    public synchronized void stopScan() throws IllegalStateException {
        // Does nothing when the driver does not report reading, so calling it while idle is
        // harmless.
        if (getDriver().isReading()) getDriver().trigger();
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        getDriver().uninit();
    }

    /**
     * 设置 ScanListener 以获取扫描结果
     */
    public synchronized void setListener(ScannerDriver.ScanListener scanListener) {
        // Takes effect for the next barcode, because proxyListener reads this field for each one.
        // A null value drops barcodes that arrive outside a blocking scan.
        listener = scanListener;
    }

    public synchronized boolean isBusy() {
        // Reports the driver's isInited, the same condition that makes scanBarcode throw
        // IllegalStateException.
        return getDriver().isInited();
    }

    /**
     * 开始扫描，并返回识别到的条码结果，该方法会阻塞当前线程。
     *
     * @throws java.lang.IllegalStateException 当前设备正忙
     * @return 字符串，扫描失败时返回null
     * @throws InterruptedException 等待扫描结果时被其他线程中断
     * @throws java.io.UnsupportedEncodingException 不支持的字符编码
     */
    public synchronized String scanText() throws InterruptedException, IllegalStateException, UnsupportedEncodingException {
        // Uses the name of the platform default charset, so the decoded text follows each device's
        // default.
        return scanText(Charset.defaultCharset().displayName());
    }

    public synchronized String scanText(String charsetName) throws InterruptedException, IllegalStateException, UnsupportedEncodingException {
        ScannedBarcode barcodeInfo = this.scanBarcode();
        // Returns null when no barcode arrived in time, and also when the barcode has no bytes
        // (see decodeBytes).
        return barcodeInfo == null ? null : decodeBytes(barcodeInfo.getData(), charsetName);

    }

    /**
     * Set only while scanBarcode is waiting; cleared after its first barcode or when the wait ends.
     */
    private volatile ScannerDriver.ScanListener scanOnceListener;

    /**
     * 该方法会阻塞当前线程，最多等待 3 秒扫描结果。
     *
     * @throws java.lang.IllegalStateException    当前设备正在操作中
     * @throws java.lang.InterruptedException     等待扫描结果时被其他线程中断
     * @throws java.lang.IllegalArgumentException 如果已有某模块被初始化且类型不同
     * @return 扫描结果，若未能正常扫描会返回null
     */
    public synchronized ScannedBarcode scanBarcode() throws InterruptedException, IllegalStateException{
        // Refuses to start while a session is already open, for example after startScan with no
        // release.
        if (getDriver().isInited()) throw new IllegalStateException("this method must be called when the device is not inited");
        // If init returns false, the method returns null here and the finally block below never
        // runs, so no stopScan or release happens.
        if (startScan()) {
            final AtomicReference<byte[]> result = new AtomicReference<byte[]>();
            // This listener is installed after init and before trigger; barcodes that arrive while
            // it is null go to the normal listener.
            scanOnceListener = new ScannerDriver.ScanListener() {
                @Override
                public void onBarcodeScanned(ScannerDriver.Barcode barcode) {
                    if (DebugLog.isEnabled()) DebugLog.debug(TAG, "BsmUnknownOnNewBarcodeScannedListenerScanOnce ", barcode);
                    // Only the first barcode is stored and signalled. The field is then cleared,
                    // so later barcodes in this session go to the normal listener.
                    if (result.get() == null) {
                        synchronized (result) {
                            result.set(barcode.getBytes());
                            result.notifyAll();
                        }
                        scanOnceListener = null;
                    }
                }
            };

            getDriver().trigger();
            try {
                byte[] barcodeStream;
                // The value is read before waiting because the barcode may arrive between trigger
                // and taking this lock. wait(3000) waits once, so after 3000 ms with nothing
                // stored the method returns null. The instance monitor stays held meanwhile, so
                // setListener and the other synchronized methods block until this returns.
                synchronized (result) {
                    barcodeStream = result.get();
                    if (barcodeStream == null) {
                        result.wait(3000);
                        barcodeStream = result.get();
                    }
                }
                if (DebugLog.isEnabled()) DebugLog.debug(TAG, "scan out " + ByteUtils.toDebugString(barcodeStream));
                if (barcodeStream != null) {
                    if (DebugLog.isEnabled()) DebugLog.debug(TAG, "scan :ret: ", ByteUtils.toDebugString(barcodeStream));
                    return new ScannedBarcode(barcodeStream);
                }
            } catch (InterruptedException e) {
                throw new InterruptedException();
            } finally {
                // Runs on every exit after a successful init, including the return above and
                // exceptions. It clears the one-shot listener, stops reading if still reading,
                // then uninits, so a later scanBarcode passes the isInited check.
                scanOnceListener = null;
                stopScan();
                release();
            }
        }
        return null;
    }

    public static final class ScannedBarcode {
        private final byte[] data;

        private ScannedBarcode(byte[] barcodeBytes) {
            // A null array is rejected. Copying here and in getData means later changes to the
            // driver's array or to a returned copy do not affect the stored bytes.
            if (barcodeBytes == null) throw new IllegalArgumentException();
            this.data = barcodeBytes.clone();
        }

        public final byte[] getData() {
            return data.clone();
        }
    }

    /**
     * Null or empty input gives null. Otherwise the bytes are decoded with the named charset and
     * at most one trailing line ending is removed: ABC followed by CR LF becomes ABC, while ABC
     * followed by two LFs keeps one LF. An unknown charset name throws
     * UnsupportedEncodingException.
     */
    private static final String decodeBytes(byte[] rawBarcode, String charsetName) throws UnsupportedEncodingException {
        String ret = null;
        if (rawBarcode != null && rawBarcode.length != 0) {
            ret = new String(rawBarcode, charsetName);
            if (DebugLog.isEnabled())
                DebugLog.debug(TAG, "pure charsetName: " + charsetName);
            if (ret.endsWith("\r\n")) {
                ret = ret.substring(0, ret.lastIndexOf("\r\n"));
            } else if (ret.endsWith("\r")) {
                ret = ret.substring(0, ret.lastIndexOf("\r"));
            } else if (ret.endsWith("\n")) {
                ret = ret.substring(0, ret.lastIndexOf("\n"));
            }
        }
        return ret;
    }

    private ScannerDriver getDriver() {
        // Every driver call goes through the getModule cache, so the first module requested fixes
        // the driver for the life of the instance.
        return getModule(ScannerDriver.class);
    }
}
