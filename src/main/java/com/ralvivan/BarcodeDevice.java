/*
 * Declares the contract each barcode scanner driver implements: a lifecycle tracked by
 * DeviceState, blocking reads that return a ScanResult, and timing values that can be read
 * directly or changed through a BarcodeTimingConfig.
 */
package com.ralvivan;

public interface BarcodeDevice {
    ScanResult readBarcode() throws InterruptedException;

    void waitMinInterval();

    void stopScan() throws IllegalStateException;

    boolean init() throws InterruptedException;

    void clearBuffer();

    int getMaxWaitTime();

    int getMinInterval();

    BarcodeTimingConfig getTimingConfig();

    void uninit();

    DeviceState getState();

    BarcodeScanner.ScannerModel getModel();

    public interface ScanResult {
        byte[] getBytes();

        public static abstract class ScanResultFactory {
            private ScanResultFactory() {
            }

            public static ScanResult fromBytes(
                    final byte[] data) {
                // The anonymous result keeps the caller's array itself rather than a copy, so
                // later changes to data show through getBytes, and a null array comes back as
                // null.
                return new ScanResult() {

                    @Override
                    public byte[] getBytes() {
                        return data;
                    }
                };
            }
        }
    }

    /**
     * BarcodeScannerModule moves Uninited to Initing to Inited in init, and back through Uniniting
     * in uninit.
     */
    public static enum DeviceState {
        Initing(),

        Inited,

        Uniniting,

        Uninited,
    }

    public static interface BarcodeTimingConfig {
        int getMinInterval();

        void setMinInterval(int minInterval_ms);

        int getMaxWaitTime();

        void setMaxWaitTime(int maxWaittimeOfBarcode_ms);

        int getReadyWait();

        void setReadyWait(int waitTimeForDeviceReadyAfterPowerOn_ms);
    }
}
