/*
 * Drives a scan engine reached through the LocalClientControl singleton and exposes it as a
 * BarcodeDevice. init claims the shared device base, connects and configures the decoder library,
 * then starts a background ScanTask. waitMinInterval arms a decode and sets the triggered flag;
 * the task then runs one blocking decode for that trigger and queues any bytes as a ScanResult,
 * which readBarcode polls for up to 3000 ms. The volatile running, triggered and reading flags are
 * the only link between caller threads and the task, while init, uninit and the trigger calls
 * share the object lock.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.iot.support.barcode.n6603.transport.client.BarcodeException;
import com.ralvivan.iot.support.barcode.n6603.transport.client.DecodeResult;
import com.ralvivan.iot.support.barcode.n6603.transport.client.LocalClientControl;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class BarcodeScannerHoneywellN6603Worker implements BarcodeDevice {
    private static final String moduleTag = "BarcodeScannerModuleWorkerHoneywellN6603On927";
    private LocalClientControl client = LocalClientControl.getInstance();
    /**
     * Fair queue of up to 1000 results, filled by ScanTask and drained by readBarcode; it is
     * cleared on init, uninit, every trigger and clearBuffer, so results never carry across those
     * calls. When full, add throws IllegalStateException, which the general catch in ScanTask
     * absorbs.
     */
    private final ArrayBlockingQueue<ScanResult> dataQueue = new ArrayBlockingQueue<ScanResult>(1000, true);
    private DeviceState state = DeviceState.Uninited;
    /**
     * Handle of the ScanTask submitted by a successful init; uninit cancels it with interruption.
     */
    Future scanFuture;
    /**
     * Keeps the ScanTask loop alive; set just before the task is submitted and cleared by uninit.
     */
    private volatile boolean running;
    /**
     * Set by waitMinInterval only after startWaitForDecode succeeds; cleared by stopScan or by the
     * task just before it decodes, so one trigger yields at most one decode.
     */
    private volatile boolean triggered;
    /**
     * True while the task is inside a decode attempt; the finally in ScanTask resets it even after
     * an exception.
     */
    private volatile boolean reading;


    @Override
    public synchronized boolean init() throws InterruptedException {
        boolean retBoolean = false;
        if (DebugLog.isEnabled()) {
            DebugLog.verbose(moduleTag, "init");
        }
        // init is only allowed from Uninited; calling it twice without uninit throws instead of
        // reconnecting.
        if (getState() != DeviceState.Uninited) {//如果当前的状态不是空闲
            if (DebugLog.isEnabled()) {
                DebugLog.debug(moduleTag, "init:State", getState());
            }
            throw new IllegalStateException();//抛异常
        }

        if (DebugLog.isEnabled()) {
            DebugLog.verbose(moduleTag, "init");
        }

        {
            // A non-empty collision set means the device base could not be obtained; init returns
            // false before touching state or the client.
            Set<DeviceHub.PowerType> collision = DeviceHub.getInstance().getDeviceBase().obtain();
            if (collision.size() != 0) {
                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(moduleTag, "obtainOrCollision:" + collision);
                }
                return retBoolean;//初始化失败
            }
        }

        {
            // State moves to Initing before any client call, and stale results from an earlier
            // session are dropped.
            state = DeviceState.Initing;
            dataQueue.clear();
            boolean isInitSuccess = false;

            try {
                {
                    // If this sleep is interrupted, neither catch matches, so the finally still
                    // disconnects, uninits, relinquishes and resets state to Uninited before
                    // InterruptedException leaves init.
                    Thread.sleep(100);
                    if (DebugLog.isEnabled()) {
                        DebugLog.verbose(moduleTag, "init: connectDecoderLibrary pre");
                    }

                    // The client calls run in this order: init, connect, symbology defaults,
                    // enable all, settings. The first failing step skips the rest and leaves
                    // isInitSuccess false.
                    client.init();

                    if (DebugLog.isEnabled()) {
                        DebugLog.verbose(moduleTag, "init: honeywellN6603.init() post");
                    }

                    client.connectDecoderLibrary();

                    if (DebugLog.isEnabled()) {
                        DebugLog.verbose(moduleTag, "init: honeywellN6603.connectDecoderLibrary() post");
                    }

                    client.setSymbologyDefaultsAll();


                    if (DebugLog.isEnabled()) {
                        DebugLog.verbose(moduleTag, "init: honeywellN6603.setSymbologyDefaultsAll() post");
                    }

                    client.enableSymbologyAll();

                    if (DebugLog.isEnabled()) {
                        DebugLog.verbose(moduleTag, "init: honeywellN6603.enableSymbologyAll() post");
                    }
                    client.setSymbologySettings();

                    if (DebugLog.isEnabled()) {
                        DebugLog.verbose(moduleTag, "init: connectDecoderLibrary pst");
                    }


                    isInitSuccess = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (BarcodeException e) {
                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(moduleTag, "init: connectDecoderLibrary pst");
                }

                e.printStackTrace();

            } finally {

                // On any failure both disconnect and uninit are attempted whatever step failed,
                // with their own errors only printed, and the device base is released so a later
                // init can retry from Uninited.
                if (isInitSuccess) {
                    state = DeviceState.Inited;
                } else {
                    {/*只是指有异常才执行进来*/
                        try {
                            client.disconnectDecoderLibrary();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (BarcodeException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        client.uninit();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    DeviceHub.getInstance().getDeviceBase().relinquish();
                    state = DeviceState.Uninited;
                }
            }

            // running is set before the task is submitted so its loop does not exit on its first
            // check.
            retBoolean = isInitSuccess;
            if (isInitSuccess) {
                running = true;
                scanFuture = BackgroundTasks.submit(new ScanTask());
            }

            if (DebugLog.isEnabled()) {
                DebugLog.verbose(moduleTag, "init:" + retBoolean);
            }
        }
        return retBoolean;
    }

    @Override
    public synchronized void uninit() {

        if (DebugLog.isEnabled()) {
            DebugLog.verbose(moduleTag, "uninit");
        }

        // Teardown order: stopScan clears triggered, then running is cleared so the loop ends,
        // then cancel interrupts a task that is sleeping. Clearing running before cancel matters
        // because the task catches the resulting InterruptedException and then checks running
        // again.
        stopScan();
        running = false;
        reading = false;
        if (scanFuture != null && !scanFuture.isCancelled()) {
            scanFuture.cancel(true);
        }

        // Hardware teardown runs only once; a second uninit just repeats the flag and stopScan
        // steps.
        if (state != DeviceState.Uninited) {
            state = DeviceState.Uniniting;
            dataQueue.clear();

            try {
                client.disconnectDecoderLibrary();
                client.uninit();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (BarcodeException e) {
                e.printStackTrace();
            }

            DeviceHub.getInstance().getDeviceBase().relinquish();
            state = DeviceState.Uninited;

        }
    }

    /**
     * Runs until running is cleared. Each pass that sees triggered and not reading performs at
     * most one decode; other passes do nothing.
     */
    private class ScanTask implements Runnable {

        @Override
        public void run() {

            DecodeResult result = null;
            while (running) {
                if (triggered && !reading) {
                    try {
                        reading = true;
                        try {
                            // After the 50 ms pause triggered is checked again, so a stopScan
                            // within that window cancels the decode.
                            Thread.sleep(50);
                            if (triggered) {
                                triggered = false;
                                // Waits up to 2500 ms. A null result or a codeId of 0 counts as no
                                // barcode, and nothing is queued.
                                result = client.waitForDecodeTwo(2500);
                                byte[] barcode = null;
                                if (result != null && result.codeId != 0) {
                                    barcode = client.getBarcodeByteData();
                                    if(DebugLog.isEnabled()){
                                        DebugLog.debug("mine","bytes: "+ ByteUtils.toHexString(barcode));
                                    }
                                } else {
                                    DebugLog.debug("mine","result null");
                                }
                                if (barcode != null) {//上报数据
                                    ScanResult tmp = ScanResult.ScanResultFactory.fromBytes(barcode);
                                    dataQueue.add(tmp);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (BarcodeException e) {
                            e.printStackTrace();
                            if (DebugLog.isEnabled()) {
                                DebugLog.debug(moduleTag, "异常-->" + e.getMessage());
                            }
                            // On RESULT_ERR_NOIMAGE the decoder library is disconnected and
                            // reconnected with the same configuration steps as init. Errors in
                            // either half are printed and ignored. Other result IDs are only
                            // logged.
                            switch (e.getResultID()) {
                                case RESULT_ERR_NOIMAGE:
                                    DebugLog.debug("huang", "result RESULT_ERR_NOIMAGE error start");
                                    try {
                                        SystemClock.sleep(50);
                                        client.disconnectDecoderLibrary();
                                        SystemClock.sleep(50);
                                        if (DebugLog.isEnabled()) {
                                            DebugLog.debug(moduleTag, "异常后断开 disconnectDecoderLibrary");
                                        }
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    } catch (BarcodeException e1) {
                                        e1.printStackTrace();
                                    }

                                    try {
                                        client.connectDecoderLibrary();
                                        client.setSymbologyDefaultsAll();
                                        client.enableSymbologyAll();
                                        client.setSymbologySettings();
                                        SystemClock.sleep(50);
                                        if (DebugLog.isEnabled()) {
                                            DebugLog.debug(moduleTag, "异常后断开后重新连接 connectDecoderLibrary");
                                        }
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    } catch (BarcodeException e1) {
                                        e1.printStackTrace();
                                    }
                                    DebugLog.debug("huang", "result RESULT_ERR_NOIMAGE error finish");
                                    break;
                                default:
                                    break;
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        reading = false;
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(moduleTag, "一轮扫描完成");
                        }
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(moduleTag, "isTaskThreadRunning-->" + running);
                        }
                    }
                }
            }
            DebugLog.log(moduleTag, "扫描线程退出了");
        }
    }


    /**
     * Acts as the trigger. Old results are cleared first, so readBarcode only sees this scan. If
     * startWaitForDecode throws, triggered is not set and no decode follows.
     */
    @Override
    public synchronized void waitMinInterval() {
        try {

            if (DebugLog.isEnabled()) {
                DebugLog.verbose(moduleTag, "trig:pre");
            }
            dataQueue.clear();
            client.startWaitForDecode();
            triggered = true;
            if (DebugLog.isEnabled()) {
                DebugLog.verbose(moduleTag, "trig:pst");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BarcodeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void stopScan() {
        if (DebugLog.isEnabled()) {
            DebugLog.verbose(moduleTag, "untrig:pre");
        }
        // triggered is cleared before stopWaitForDecode so the task will not start a new decode; a
        // decode already inside waitForDecodeTwo is not stopped by the flag itself.
        triggered = false;
        try {
            client.stopWaitForDecode();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BarcodeException e) {
            e.printStackTrace();
        }

        if (DebugLog.isEnabled()) {
            DebugLog.verbose(moduleTag, "untrig:pst");
        }
    }




    @Override
    public ScanResult readBarcode() throws InterruptedException {


        if (getState() == DeviceState.Uninited) {
            throw new IllegalStateException();
        }
        ScanResult r = dataQueue.poll(3000, TimeUnit.MILLISECONDS);
        if (r != null) {
            if (DebugLog.isEnabled()) {
                DebugLog.verbose(moduleTag, "mReceivedData.poll:" + r);
            }
        }
        return r == null ? null : r;
    }

    @Override
    public final synchronized void clearBuffer() {

        dataQueue.clear();
    }

    @Override
    public synchronized DeviceState getState() {
        return state;
    }

    @Override
    public int getMaxWaitTime() {
        // Matches the 3000 ms poll in readBarcode.
        return 3000;
    }

    @Override
    public int getMinInterval() {
        return 0;
    }

    @Override
    public BarcodeTimingConfig getTimingConfig() {
        // No timing configuration is offered, so callers must handle a null return.
        return null;
    }

    @Override
    public BarcodeScanner.ScannerModel getModel() {
        return BarcodeScanner.ScannerModel.BarcodeScannerModelUnknown;
    }
}
