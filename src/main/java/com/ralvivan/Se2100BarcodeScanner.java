/*
 * Wraps the shared LocalClientControl client as a BarcodeDevice. init opens the client, enables
 * all code types, sets "no-display-mode" to "1" and registers a decode callback. That callback
 * pushes each non-empty decode into barcodeQueue, and readBarcode takes from that queue.
 * waitMinInterval starts decoding and stopScan stops it; like readBarcode, both throw
 * IllegalStateException until init has succeeded. IOException and BarcodeException from the client
 * are printed and swallowed, so init reports failure only through its false return value.
 */
package com.ralvivan;

import com.ralvivan.iot.support.barcode.se4750.transport.client.BarcodeException;
import com.ralvivan.iot.support.barcode.se4750.transport.client.LocalClientControl;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Se2100BarcodeScanner implements BarcodeDevice {

    private static final String LOG_TAG = "BarcodeScannerModuleWorkerZebraSE2100";
    /**
     * Set to true only at the end of a fully successful init and back to false in uninit; getState
     * and every guard in this class read it.
     */
    private boolean initialized = false;
    /**
     * Holds up to 1000 results and serves waiting takers fairly. Once it is full, add in the
     * decode callback throws IllegalStateException.
     */
    private final ArrayBlockingQueue<ScanResult> barcodeQueue = new ArrayBlockingQueue<>(1000, true);
    private LocalClientControl clientControl = LocalClientControl.getInstance();

    @Override
    public boolean init() throws InterruptedException {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "init:begian");
        }

        // Calling init twice without an uninit in between throws instead of reopening the client.
        if (initialized)
            throw new IllegalStateException();

        try {
            // This fixed 100 ms pause comes before any client call, so an interrupt here surfaces
            // as InterruptedException with the client untouched.
            Thread.sleep(100);

            clientControl.init();
            clientControl.open();
            clientControl.enableAllCodeTypes();
            // The current parameter set is read, one key is changed and the whole set is written
            // back, so every other parameter keeps the value getParameters returned.
            LocalClientControl.Parameters defaultParameters = clientControl
                    .getParameters();
            defaultParameters.set("no-display-mode", "1");
            clientControl.setParameters(defaultParameters);

            registerDecodeCallback();

            // Drops results left over from an earlier session, so the first readBarcode cannot
            // return a stale barcode.
            barcodeQueue.clear();

            // Reached only if every client call above returned normally; any exception skips it,
            // and init returns false.
            initialized = true;
            DebugLog.info(LOG_TAG, "se4750 init finished");
        } catch (IOException configurationFailed) {
            configurationFailed.printStackTrace();
        } catch (BarcodeException e) {
            e.printStackTrace();
        }
        return initialized;
    }

    @Override
    public void clearBuffer() {
        barcodeQueue.clear();
    }

    @Override
    public void waitMinInterval() {
        try {
            // Only IOException and BarcodeException are caught below, so this exception reaches
            // the caller.
            if (!initialized)
                throw new IllegalStateException();

            DebugLog.info(LOG_TAG, "se2100 startDecode pre");
            clientControl.startDecode();
            DebugLog.info(LOG_TAG, "se2100 startDecode post");

        } catch (IOException configurationFailed) {
            configurationFailed.printStackTrace();
        } catch (BarcodeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getMaxWaitTime() {
        // Equal to the 3000 ms poll timeout that readBarcode uses.
        return 3000;
    }

    @Override
    public int getMinInterval() {
        return 0;
    }

    @Override
    public BarcodeTimingConfig getTimingConfig() {
        // No timing config is offered, so callers must handle null.
        return null;
    }

    @Override
    public ScanResult readBarcode() throws InterruptedException {
        if (getState() == DeviceState.Uninited)
            throw new IllegalStateException();

        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "getBarcodeValue:pre");
        }
        // Blocks for up to 3000 ms and yields null on timeout; an interrupt propagates as
        // InterruptedException.
        ScanResult bl = barcodeQueue.poll(3 * 1000,
                TimeUnit.MILLISECONDS);
        if (null != bl) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug(LOG_TAG, "mReceivedData.poll:" + bl);
            }
        }
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "getBarcodeValue:pst");
        }
        return bl == null ? null : bl;
    }

    @Override
    public void stopScan() throws IllegalStateException {

        try {

            if (!initialized)
                throw new IllegalStateException();

            clientControl.stopDecode();
        } catch (IOException configurationFailed) {
            configurationFailed.printStackTrace();
        } catch (BarcodeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uninit() {
        try {
            // There is no initialized guard, so this runs even before init. If release throws, the
            // client's uninit is skipped and initialized stays true.
            clientControl.release();
            clientControl.uninit();
            initialized = false;
            DebugLog.info(LOG_TAG, "se2100 uninit finished");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BarcodeException e1) {
            e1.printStackTrace();
        }
    }

    private void registerDecodeCallback() throws IOException,
            BarcodeException {
        clientControl.setDecodeCallback(new LocalClientControl.DecodeCallback() {
            @Override
            public void onDecode(int symbology, int length, byte[] data) {
                // Zero-length decodes are discarded; the symbology is not kept in the result.
                if (length > 0) {
                    barcodeQueue.add(ScanResult.ScanResultFactory
                            .fromBytes(data));
                }
            }

            @Override
            public void onDecodeEvent(int i, int i1, byte[] bytes) {

            }
        });
    }

    @Override
    public DeviceState getState() {
        return initialized ? DeviceState.Inited : DeviceState.Uninited;
    }

    @Override
    public BarcodeScanner.ScannerModel getModel() {
        return BarcodeScanner.ScannerModel.BarcodeScannerModelUnknown;
    }
}
