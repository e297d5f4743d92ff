/*
 * Drives a barcode decoder engine that has no UI, through a fixed call order: init, then any
 * number of waitMinInterval (trigger), readBarcode and stopScan calls, then uninit. init claims
 * the device base through DeviceHub, connects and configures the decoder singleton, and starts two
 * workers: a ScanLoop task and a FileObserver on a status file. ScanLoop polls the volatile
 * triggered, scanning and running flags, waits on the decoder, and offers each byte result into a
 * bounded queue. readBarcode drains that queue with a 3-second poll. The status file is read as
 * underscore-separated text whose first field gates triggering and whose second field, a count,
 * causes a reconnect when it changes.
 */
package com.ralvivan;

import android.os.FileObserver;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hsm.barcode.HoneywellN6603;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 6603蜂鸟微型扫描引擎，不带UI
 */
class HoneywellN6603BarcodeScanner implements BarcodeDevice {
    /**
     * Tag passed to every DebugLog call in this class and its inner classes, so the log lines of
     * the trigger, the scan loop and the file observer can be filtered together.
     */
    private static final String TAG = "BarcodeScannerModuleWorkerHoneywellN6603";

    //读取硬件状态的节点
    private static final String statusFilePath = "/data/sys.n6603.scanner.useable";
    //扫码线程
    Future scanTask;
    /**
     * Condition of ScanLoop's outer while loop. init sets it true only after a successful connect
     * and before submitting the task, and uninit sets it false. Clearing it is what ends the loop,
     * because ScanLoop catches InterruptedException and keeps going.
     */
    private volatile boolean running;
    /**
     * Both flags cross threads without a lock, hence volatile. triggered is set by waitMinInterval
     * and cleared by stopScan; ScanLoop reads it before starting a pass and again before each
     * decode wait. scanning is written only by ScanLoop around a pass, and uninit spins on it
     * until the pass ends.
     */
    private volatile boolean triggered, scanning;

    /**
     * Created lazily on the first successful init and then reused across later init/uninit cycles.
     * init calls startWatching and uninit calls stopWatching, so the same observer is started and
     * stopped again for each session.
     */
    private StatusFileObserver usableObserver;
    //扫码引擎数据
    private int scannerCount = 0;

    /**
     * Obtained once in the constructor from getInstance. The same object is called from init,
     * waitMinInterval, ScanLoop's worker thread and the observer's event thread, so connect and
     * disconnect calls can come from any of them.
     */
    private HoneywellN6603 decoder;
    /**
     * Value returned by both listener callbacks. waitMinInterval sets it true only when it
     * triggers, and stopScan sets it false. It therefore follows triggered, though it is assigned
     * in a separate statement.
     */
    private volatile boolean keepGoing = false;
    /**
     * One listener instance, reused for every connection. Each connectDecoderLibrary call in this
     * class (in init, in waitMinInterval's reconnect and in ScanLoop's error recovery) is followed
     * by setDecoderListeners with this object, so the callbacks stay registered after any
     * reconnect.
     */
    private final HoneywellN6603.c decoderListener = new HoneywellN6603.c() {
        @Override
        public boolean a() {
            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "decoderListener:onKeepGoingCallback:return " + keepGoing);
            }
            // Returns the current keepGoing and nothing else. The log text names the callback, but
            // the value depends only on whether a trigger is active, so it turns false as soon as
            // stopScan runs on any thread.
            return keepGoing;
        }

        @Override
        public boolean b() {
            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "decoderListener:onMultiReadCallback:return "
                        + keepGoing);
            }
            // Gives the same answer as the callback above: keepGoing, which is true from trigger
            // to stopScan.
            return keepGoing;
        }
    };
    /**
     * Hand-off between ScanLoop (producer, offer) and readBarcode (consumer, timed poll). The
     * constructor fixes the capacity at 1000 and makes the queue fair, so threads blocked in poll
     * are served in arrival order.
     */
    private final ArrayBlockingQueue<ScanResult> resultQueue;

    /**
     * Lifecycle state. It is written in the constructor and otherwise only inside the synchronized
     * init and uninit, and it is read through the synchronized getState. readBarcode uses that
     * getter to reject calls made before init.
     */
    private DeviceState state;


    /**
     * Builds the object without touching hardware. The state starts as Uninited, so init is the
     * one method that connects, and readBarcode throws until init has succeeded.
     */
    HoneywellN6603BarcodeScanner() {
        decoder = HoneywellN6603.getInstance();
        // A capacity of 1000 bounds how many unread results can pile up between triggers. The true
        // argument selects fair ordering for waiting threads.
        resultQueue = new ArrayBlockingQueue<>(1000, true);
        state = DeviceState.Uninited;
    }

    /**
     * Returns true once the decoder is connected and configured and ScanLoop and the observer are
     * running. It returns false, with the state left at Uninited, when the device base reports a
     * collision or a DecoderException occurs while connecting. It throws IllegalStateException
     * when called in any state other than Uninited, so a second init without uninit fails.
     */
    @Override
    public synchronized boolean init() throws InterruptedException {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "init");
        }
        if (this.getState() != DeviceState.Uninited) {
            if (DebugLog.isEnabled()) {
                DebugLog.info(TAG, "init:State", this.getState());
            }
            // Rejects calls in any state other than Uninited before anything is claimed or
            // connected, so a repeated init leaves the running session untouched.
            throw new IllegalStateException();
        }

        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "init");
        }
        {
            // obtain returns a set, and any non-empty set makes init return false before the state
            // changes or the decoder is touched. Only an empty set lets initialisation go ahead;
            // uninit later calls relinquish to pair with this claim.
            Set<DeviceHub.PowerType> collision = DeviceHub.getInstance().getDeviceBase().obtain();
            if (collision.size() != 0) {
                if (DebugLog.isEnabled()) {
                    DebugLog.debug(TAG, "obtainOrCollision:" + collision);
                }
                return false;
            }
        }

        // Marks the state before the connect steps begin. The finally block below always replaces
        // it, with Inited on success and Uninited on failure, so Initing does not outlast this
        // call.
        state = DeviceState.Initing;
        // Drops results left from an earlier session, so the first readBarcode after init cannot
        // return a stale code.
        resultQueue.clear();

        boolean ret = false;
        try {

            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "init: connectDecoderLibrary pre");
            }
            // Records the scanner count before connecting, so it becomes the baseline that
            // waitMinInterval compares against. For example, a file holding "true_1" sets
            // scannerCount to 1. When the read returns null, scannerCount keeps its previous
            // value, which is 0 for a new object.
            String data[] = readStatusFile();
            if (data != null) {
                scannerCount = parseScannerCount(data[1]);
            }
            // The connection sequence is connect, register the listener, reset every symbology to
            // its defaults, enable all of them, then apply configureSymbologies. The last step
            // runs after the reset because the per-symbology settings would otherwise be replaced
            // by the defaults. waitMinInterval and ScanLoop repeat the same five steps after a
            // reconnect.
            decoder.connectDecoderLibrary();
            decoder.setDecoderListeners(decoderListener);
            decoder.setSymbologyDefaultsAll();
            decoder.enableSymbologyAll();

            // Applies many per-symbology settings one after another. Each setting's failure is
            // caught inside applySymbologyConfig, so a rejected setting does not make init fail.
            configureSymbologies();
            // ret becomes true only after every step has returned, so a DecoderException from any
            // step leaves it false and the finally block undoes the connection.
            ret = true;
            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "init: connectDecoderLibrary pst");
            }
        } catch (HoneywellN6603.DecoderException e) {
            // Only DecoderException is caught here. Any other exception propagates to the caller,
            // but the finally block still runs with ret false, disconnecting and resetting the
            // state to Uninited.
            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "init: connectDecoderLibrary pst");
            }
            e.printStackTrace();
        } finally {
            if (ret) {
                state = DeviceState.Inited;
            } else {
                // Disconnects after a failed attempt so that a partly connected decoder is not
                // left behind for the next init. A failure of the disconnect itself is printed and
                // ignored, and the state is still set to Uninited.
                try {
                    decoder.disconnectDecoderLibrary();
                } catch (HoneywellN6603.DecoderException e1) {
                    e1.printStackTrace();
                }
                state = DeviceState.Uninited;
            }
        }

        // Workers start only after a successful connect. A failed init therefore leaves no
        // ScanLoop running and no observer watching.
        if (ret) {
            {
                // running must be true before the task is submitted, or ScanLoop's while (running)
                // check could fail on its first pass and the task would end at once.
                running = true;

                //启动一个线程读扫码结果
                scanTask = BackgroundTasks.submit(new ScanLoop());
                //启动一个监听文件的线程
                if (usableObserver == null) {
                    // Constructed only on the first successful init; later sessions reuse the same
                    // observer, together with its remembered lastUsable value.
                    usableObserver = new StatusFileObserver(statusFilePath);
                }
                // Starts delivering MODIFY events for the status file. From this point onEvent can
                // disconnect the decoder on the observer's own thread.
                usableObserver.startWatching();
            }
        }
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "init:" + ret);
        }
        // true means the session is live: state Inited, ScanLoop submitted and the observer
        // watching.
        return ret;
    }

    /**
     * Tears down in a fixed order: stop triggering, wait for the running pass, stop the loop,
     * release the decoder and the device base, then stop the observer. It can be called in any
     * state. When the state is already Uninited, only the flag, task and observer steps run.
     */
    @Override
    public synchronized void uninit() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "uninit");
        }
        // Clears triggered and keepGoing first, so ScanLoop starts no new pass and skips any
        // decode wait it has not yet begun.
        stopScan();
        // The wait holds this object's lock, so a trigger, stopScan or init from another thread
        // blocks until the pass ends. ScanLoop's own code takes no lock on this object, so it can
        // still finish the pass and clear scanning. At worst this waits for one 50 ms sleep plus
        // the decode wait already under way.
        while (scanning) {//扫码任务我只结束了请求，我还得等待结束，否则不能知道扫码任务是否已经结束
            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "waiting for scan stop...");
            }
        }

        // This ends ScanLoop's outer loop. cancel(true) interrupts the worker, but ScanLoop
        // catches InterruptedException and continues, so the loop stops because running is false,
        // not because of the interrupt.
        this.running = false;
        // cancel is skipped when the task is already cancelled, so calling uninit twice does not
        // cancel again.
        if (scanTask != null && !scanTask.isCancelled()) {
            scanTask.cancel(true);
        }

        // Hardware teardown runs only when the state is not Uninited. After a failed init the
        // decoder was already disconnected and the device base is not relinquished again.
        if (this.state != DeviceState.Uninited) {
            this.state = DeviceState.Uniniting;
            // Discards any unread results, so none survive into the next session.
            resultQueue.clear();
            try {
                decoder.disconnectDecoderLibrary();
            } catch (HoneywellN6603.DecoderException e) {
                e.printStackTrace();
            }
            // Pairs with the obtain call in init and is reached only when init had succeeded,
            // because a failed init leaves the state at Uninited.
            DeviceHub.getInstance().getDeviceBase().relinquish();
            this.state = DeviceState.Uninited;
        }
        // Null when no init has ever succeeded, in which case there is nothing to stop.
        if (usableObserver != null) {
            usableObserver.stopWatching();
        }
    }


    /**
     * Acts as the trigger. The outcome depends on the status file. If the file cannot be read or
     * is empty, scanning starts. If it is usable with the same count, scanning starts. If it is
     * usable with a new count, the decoder is reconnected and then scanning starts. If it is not
     * usable, nothing changes, not even the queue. For example, with scannerCount 1: "true_1" only
     * triggers, "true_2" reconnects and sets the count to 2, and "false_2" does nothing.
     */
    @Override
    public synchronized void waitMinInterval() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "trig:pre");
        }
        // Read under this object's lock. The observer thread may read the same file at the same
        // moment; each call opens its own stream.
        String data[] = readStatusFile();
        if (data != null) {
            // Only the exact text "true" in the first field enables a trigger. A file saying
            // anything else leaves the flags untouched, so any scan already running goes on.
            if (isUsable(data[0])) {
                // A non-numeric count field makes Integer.parseInt throw NumberFormatException,
                // which propagates out of this method before any flag is set.
                int tmpScannerCount = parseScannerCount(data[1]);
                if (scannerCount != tmpScannerCount) {
                    //对整数变化判断，若变化
                    if (DebugLog.isEnabled()) {
                        DebugLog.info(TAG, "scannerCount 变化");
                    }
                    // Runs the same five-step connect sequence as init, without a disconnect
                    // before it. An exception at any step skips the remaining configuration steps
                    // and is only printed.
                    try {
                        decoder.connectDecoderLibrary();
                        decoder.setDecoderListeners(decoderListener);
                        decoder.setSymbologyDefaultsAll();
                        decoder.enableSymbologyAll();

                        configureSymbologies();
                    } catch (HoneywellN6603.DecoderException e1) {
                        e1.printStackTrace();
                    }
                    // The new count is stored even when the reconnect threw. A later trigger
                    // therefore does not retry the reconnect unless the count changes again.
                    scannerCount = tmpScannerCount;
                } else {
                    if (DebugLog.isEnabled()) {
                        DebugLog.info(TAG, "scannerCount 无变化");
                    }
                }
                //只有在可用时触发，不可用时此功能禁用
                keepGoing = true;

                // ScanLoop waits on this flag. It notices the change on its next iteration and,
                // after a 50 ms sleep, starts a decode wait.
                triggered = true;
                // Clearing after setting the flags removes results from earlier triggers. Results
                // from this trigger cannot be lost here, because ScanLoop sleeps 50 ms before it
                // decodes anything.
                resultQueue.clear();
                if (DebugLog.isEnabled()) {
                    DebugLog.debug(TAG, "trig:pst");
                }
            }
        } else {
            //读不到状态文件时，就当作默认可用
            keepGoing = true;

            // Takes the same action as the usable branch but without the count check or any
            // reconnect. A missing, unreadable or empty status file therefore never blocks
            // triggering.
            triggered = true;
            resultQueue.clear();
            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "trig:pst");
            }
        }
    }

    /**
     * Only clears the two flags and returns without waiting. The current decode wait runs to its
     * end, and results already queued stay readable through readBarcode until the next trigger,
     * clearBuffer or uninit.
     */
    @Override
    public synchronized void stopScan() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "untrig:pre");
        }
        // Once keepGoing is false, both listener callbacks return false from that moment.
        keepGoing = false;
        // ScanLoop checks this flag after its 50 ms sleep, so a stop that arrives during the sleep
        // skips the decode wait for that attempt.
        triggered = false;
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "untrig:pst");
        }
    }


    /**
     * 读取硬件描述文件
     */
    private String[] readStatusFile() {
        // Returns the file's content split on "_", or null when the file is missing, an I/O error
        // occurs, or nothing is read. The content is trimmed as a whole after the lines are joined
        // with no separator. For example, "true_2\n" becomes "true_2" and then {"true", "2"},
        // while "true_\n2" also becomes {"true", "2"}.
        FileInputStream iStream = null;
        BufferedReader bReader = null;
        try {
            // A missing file raises FileNotFoundException, caught below as null. Callers treat
            // null as usable: waitMinInterval triggers anyway, and the observer ignores the event.
            iStream = new FileInputStream(statusFilePath);
            bReader = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sBuffer = new StringBuffer();
            String tmpStr;
            // readLine strips line terminators, so a field split across lines is joined back
            // together before the split.
            while ((tmpStr = bReader.readLine()) != null) {
                sBuffer.append(tmpStr);
            }
            // TextUtils.isEmpty is true only for null or zero length. A file holding only spaces
            // passes this check, and after trim the split yields a single empty string rather than
            // null.
            if (!TextUtils.isEmpty(sBuffer)) {
                // String.split drops trailing empty strings. "true_" therefore yields a
                // one-element array, while "true__3" yields {"true", "", "3"}.
                return sBuffer.toString().trim().split("_");
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both the stream and the reader are closed, each in its own try block, so a failure
            // closing one does not skip the other. The method's return value is unaffected by
            // either failure.
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 可用性判断
     */
    private boolean isUsable(String sValue) {
        //可用性
        String usable = sValue;
        // Comparison is exact and case-sensitive, and "true".equals also returns false for null.
        // After the split, "TRUE_1" and "true _1" both give false, because the first field is
        // "TRUE" or "true ".
        return "true".equals(usable);
    }


    /**
     * 扫描器数目解析
     */
    private int parseScannerCount(String sValue) {
        //扫描器数目
        String count = sValue;
        // Gives 0 for null or an empty field. Otherwise it returns Integer.parseInt's result, so
        // "2" gives 2 and "x" throws NumberFormatException to the caller.
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    /**
     * Not synchronized, so the up-to-3-second wait below does not hold the object's lock; triggers
     * and stopScan can run while a reader is blocked. Only the Uninited state is rejected. The
     * state is read through the synchronized getState.
     */
    @Override
    public ScanResult readBarcode() throws InterruptedException {

        // Throws IllegalStateException before init has succeeded and again after uninit.
        if (this.getState() == DeviceState.Uninited) {
            throw new IllegalStateException();
        }
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "getBarcodeValue:pre");
        }
        // Removes at most one result per call. A null result means nothing arrived within 3000 ms,
        // the same figure that getMaxWaitTime reports.
        ScanResult bl = resultQueue.poll(3000, TimeUnit.MILLISECONDS);
        if (bl != null) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "mReceivedData.poll:" + bl);
            }
        }
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "getBarcodeValue:pst");
        }
        // Hands the polled value back unchanged: the oldest queued result, or null after the
        // timeout.
        return bl == null ? null : bl;
    }

    /**
     * Synchronized, so it cannot interleave with a trigger's own clear or with init and uninit.
     * ScanLoop's offer does not take this lock and can add a result right after the clear.
     */
    @Override
    public final synchronized void clearBuffer() {
        resultQueue.clear();
    }


    /**
     * Synchronized so that readers see the value written by init or uninit under the same lock.
     */
    @Override
    public synchronized BarcodeDevice.DeviceState getState() {
        return state;
    }

    @Override
    public int getMaxWaitTime() {
        // Matches the 3000 ms poll timeout in readBarcode.
        return 3000;
    }

    @Override
    public int getMinInterval() {
        // No minimum spacing is reported between triggers.
        return 0;
    }

    @Override
    public BarcodeTimingConfig getTimingConfig() {
        // This device reports no timing configuration and returns null rather than an object.
        return null;
    }

    @Override
    public BarcodeScanner.ScannerModel getModel() {
        // The model is always reported as unknown, whichever engine is attached.
        return BarcodeScanner.ScannerModel.BarcodeScannerModelUnknown;
    }


    /**
     * 扫码工作线程
     */
    private class ScanLoop implements Runnable {
        /**
         * Each pass makes up to two decode waits, passing these values in order to
         * waitForDecodeTwo. Because a normal return breaks out of the for loop, the second value
         * (2500) is used only when the first attempt threw DecoderException or was interrupted.
         */
        private final int[] retryDelays = {500, 2500};

        @Override
        public void run() {
            // Each iteration runs a pass only when triggered is true and no pass is under way.
            // After a pass clears scanning, the next iteration starts another pass if triggered is
            // still true. One trigger thus yields repeated passes until stopScan, each able to
            // queue a result.
            while (running) {
                if (triggered) {
                    if (!scanning) {
                        // scanning is set before any work, so uninit's wait covers the whole pass,
                        // including both sleeps and any reconnect.
                        scanning = true;
                        // Trace: the first attempt sleeps 50 ms, waits with 500, and either breaks
                        // (success or no bytes) or throws. After a throw, the second attempt
                        // sleeps 50 ms and waits with 2500, and the for loop ends either way.
                        for (int i = 0; i < retryDelays.length; ++i) {
                            try {
                                //每次等待解码前稍作延迟
                                Thread.sleep(50);
                                // Rechecked after the sleep so that a stopScan during those 50 ms
                                // skips the decode wait. The break below still ends the pass
                                // without trying the second delay.
                                if (triggered) {
                                    // A fresh object is created for each attempt and passed to the
                                    // wait call. The only use shown afterwards is the log line.
                                    HoneywellN6603.b dr = new HoneywellN6603.b();
                                    decoder.waitForDecodeTwo(retryDelays[i], dr);
                                    if (DebugLog.isEnabled()) {
                                        DebugLog.info(TAG, "waitForDecodeTwo" + dr);
                                    }
                                    // The bytes are read after the wait returns. A null array
                                    // queues nothing, and the pass still ends at the break.
                                    byte[] bytes = decoder.getBarcodeByteData();
                                    if (bytes != null) {
                                        // offer drops the result once 1000 results are
                                        // queued. The queue is emptied by init, each trigger,
                                        // clearBuffer and uninit, and readBarcode takes one result
                                        // per call.
                                        resultQueue.offer(ScanResult.ScanResultFactory.fromBytes(bytes));
                                    }
                                }
                                // Reached after any attempt that did not throw, whether or not a
                                // result was queued or the decode was skipped by the triggered
                                // check. The remaining delays are used only after an exception.
                                break;
                            } catch (HoneywellN6603.DecoderException e) {
                                e.printStackTrace();
                                // The cases fall into groups. The engine errors from
                                // RESULT_ERR_ENGINEBUSY through RESULT_INITIALIZE drop the
                                // connection and rebuild it. Success, no-trigger, interpolation,
                                // no-data, no-decode and cancel do nothing beyond the stack trace
                                // printed above. Any other value goes to DebugLog. In every
                                // case the for loop then continues with the next retryDelays
                                // entry, or ends the pass after the last one.
                                switch (e.a()) {
                                    case RESULT_SUCCESS:
                                        break;
                                    case RESULT_ERR_NOTRIGGER:
                                    case RESULT_ERR_TOO_MUCH_INTERPOLATION:
                                        break;
                                    case RESULT_ERR_ENGINEBUSY:
                                    case RESULT_ERR_EXCEPTION:
                                    case RESULT_ERR_PARAMETER:
                                    case RESULT_ERR_NOIMAGE:
                                    case RESULT_ERR_NORESPONSE:
                                    case RESULT_ERR_BADREGION:
                                    case RESULT_ERR_EXMFILE_INVALID:
                                    case RESULT_ERR_LOAD_EXMFILE:
                                    case RESULT_ERR_PROCESSING_EXMSECTION:
                                    case RESULT_ERR_MISSING_EXMSECTION:
                                    case RESULT_ERR_BADSMARTIMAGE:
                                    case RESULT_ERR_WRONGRESULTSTRUCT:
                                    case RESULT_ERR_SMARTIMAGETOOLARGE:
                                    case RESULT_ERR_MEMORY:
                                    case RESULT_ERR_THREAD:
                                    case RESULT_ERR_DRIVER:
                                    case RESULT_ERR_UNSUPPORTED:
                                    case RESULT_ERR_UNSUPPORTED_IQ_BARCODE:
                                    case RESULT_ERR_NOTCONNECTED:
                                    case RESULT_INITIALIZE:
                                        //引擎出错，断开后重新连接并重新配置
                                        try {
                                            // Repeats init's connect sequence after a disconnect,
                                            // so the decoder ends with the same listener and
                                            // symbology settings as after init. SystemClock.sleep
                                            // ignores interrupts, so an uninit cancel does not
                                            // shorten the 100 ms pause.
                                            decoder.disconnectDecoderLibrary();
                                            SystemClock.sleep(100);
                                            decoder.connectDecoderLibrary();
                                            decoder.setDecoderListeners(decoderListener);
                                            decoder.setSymbologyDefaultsAll();
                                            decoder.enableSymbologyAll();

                                            configureSymbologies();
                                        } catch (HoneywellN6603.DecoderException e1) {
                                            // A failed reconnect is only printed. The for loop
                                            // then moves to the next delay, or the pass ends, and
                                            // the next pass calls the decoder again.
                                            e1.printStackTrace();
                                        }
                                        break;
                                    case RESULT_ERR_NODATA:
                                        break;
                                    case RESULT_ERR_NODECODE:
                                        break;
                                    case RESULT_ERR_CANCEL:
                                        // Only logs, without the isEnabled check the other log
                                        // calls use. The break leaves the switch, not the for
                                        // loop, so after a cancel on the first attempt the second
                                        // attempt still follows.
                                        DebugLog.debug(TAG, "RESULT_ERR_CANCEL,so stop scan and return");
                                        break;
                                    default:
                                        // Codes outside every listed case are logged through
                                        // DebugLog.log, and the pass continues like the no-data
                                        // cases.
                                        DebugLog.log(TAG, "unsuppported result id:" + e.a());
                                }
                            } catch (InterruptedException e) {
                                // Thrown by Thread.sleep, for example after uninit's cancel(true),
                                // which also clears the thread's interrupted status. The attempt
                                // is skipped and the for loop goes on to the next delay, and the
                                // pass ends normally.
                                e.printStackTrace();
                            }
                        }
                        // Cleared after the last attempt or the break. uninit's wait can then
                        // return, and the outer loop may start another pass if triggered is still
                        // true.
                        scanning = false;
                    }
                }
            }
        }
    }

    /**
     * usableObserver类定义
     */
    private class StatusFileObserver extends FileObserver {
        /**
         * Null until the first successfully read MODIFY event. It is kept across sessions because
         * the observer itself is reused by each init. The check below unboxes it only after ruling
         * out null.
         */
        private Boolean lastUsable;//初始化为null，然后决定是否为变化

        public StatusFileObserver(String path) {
            // Watches the status file path itself. FileObserver delivers events to onEvent on its
            // own thread, not on the caller's or ScanLoop's thread.
            super(path);
        }

        @Override
        public void onEvent(int event, String path) {
            // Only MODIFY is handled. Other events fall through to the default branch and do
            // nothing.
            switch (event) {
                case MODIFY:
                    //文件监听
                    String data[] = HoneywellN6603BarcodeScanner.this.readStatusFile();
                    // A missing, unreadable or empty file is ignored here, and lastUsable keeps
                    // its old value.
                    if (data != null) {
                        boolean isN6603Inited = HoneywellN6603BarcodeScanner.this.isUsable(data[0]);
                        // Acts on the first read or when the usable value changes. For example,
                        // file values true, true, false, true log available, do nothing,
                        // disconnect, and log available. No reconnect happens in this class for
                        // the last one.
                        if (lastUsable == null || lastUsable != isN6603Inited) {
                            if (isN6603Inited) {
                                if (DebugLog.isEnabled()) {
                                    DebugLog.debug(TAG, "n6603 可用状态");
                                }
                            } else {
                                if (DebugLog.isEnabled()) {
                                    DebugLog.debug(TAG, "n6603 不可用状态");
                                }
                                //如果不可用则关闭连接
                                try {
                                    // Only disconnects, on the observer thread and without this
                                    // object's lock, possibly while ScanLoop is waiting on the
                                    // decoder. In this class the decoder is connected again only
                                    // by init, by waitMinInterval when the count changes, or by
                                    // ScanLoop's error branch.
                                    decoder.disconnectDecoderLibrary();
                                    if (DebugLog.isEnabled()) {
                                        DebugLog.debug(TAG, "n6603 已经断开");
                                    }
                                } catch (HoneywellN6603.DecoderException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Updated even when the disconnect threw, so the same unusable state
                            // does not trigger another disconnect attempt.
                            lastUsable = isN6603Inited;
                        }
                    }
                    break;
                default:
                    break;
            }
        }


    }


    /**
     * 针对类型的识别率处理
     */
    void configureSymbologies() {
        // Enable Aztec
        applySymbologyConfig(
                HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_AZTEC,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                1, 3832);

        // Enable Codabar
        applySymbologyConfig(
                HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_CODABAR,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                2, 60);

        // Enable Code 11
        applySymbologyConfig(
                HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_CODE11,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                4, 80);

        // Enable Code 128
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_CODE128,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                0, 80);

        // Enable Code 39
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_CODE39,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,},
                2, 48);

        // Enable Code 93
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_CODE93,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                0, 80);

        // Enable Composite
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_COMPOSITE,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 300);

        // Datamatrix
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_DATAMATRIX,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 3166);
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_DATAMATRIX,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 3166);

        // Enable EAN-8
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_EAN8,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 3166);
        // Enable EAN-13
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_EAN13,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_TRANSMIT,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 3166);
        // Interleaved 2 of 5
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_INT25,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_TRANSMIT,},
                4, 80);

        // Mxicode
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_MAXICODE,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 150);

        // micropdf

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_MICROPDF,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 2750);
        //pdf417

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_PDF417,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 2750);

        // enable Postnet
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_POSTNET,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 2750);
//* QR Code
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_QR,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 7089);

        // (Reduced Space Symbology (RSS）

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_RSS,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,},
                1, 80);
        // UPC-A

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_UPCA,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 80);


        //UPC-E0

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_UPCE0,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 80);
//UPC-E1

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_UPCE1,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 80);
//ISB/T code


        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_ISBT,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 80);
//BPO

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_BPO,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 80);
        //canpost
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_CANPOST,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 80);
        //aupost

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_AUSPOST,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 80);

        //IATA25
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_IATA25,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                4, 80);

        //CODABLOCK

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_CODABLOCK,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                0, 2048);

        //JAPOST

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_JAPOST,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                0, 2048);
        //PLaNET
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_PLANET,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                0, 2048);
        // Like the postal and other symbologies around it, this call's first array holds only
        // SYM_MASK_FLAGS while its second array lists SYM_MASK_MIN_LEN and others. It passes
        // bounds 0 and 2048, the same as the three calls before it.
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_DUTCHPOST,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                0, 2048);
//MSI

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_MSI,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                4, 48);

        //TLCODE39

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_TLCODE39,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                4, 48);

        //TRIOPTIC
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_TRIOPTIC,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                4, 48);

        //CODE 32


        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_CODE32,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                4, 48);

        //STRT25

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_STRT25,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                4, 48);


        //Code 2 of 5
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_MATRIX25,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                4, 80);
        //CHINAPOST

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_CHINAPOST,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                4, 80);

        //KOREAPOST

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_KOREAPOST,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                4, 48);

        //TELEPEN


        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_TELEPEN,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 60);
        //COUPONFCODE



        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_COUPONCODE,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 60);

        //USPS4CB
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_USPS4CB,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 60);


        //IDTAG
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_IDTAG,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 60);
        //GS1_128
        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_GS1_128,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                0, 80);

        //HANXIN

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_HANXIN,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 6000);


        //GRIDMATRIX

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_GRIDMATRIX,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MAX_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 2751);


        //US_POSTALS1

        applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID.SYM_US_POSTALS1,
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,},
                new HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[]{
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_CHECK_ENABLE,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_MIN_LEN,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYM_MASK_FLAGS,
                        HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_NUM_SYS_TRANSMIT,},
                1, 2751);
    }

    /**
     * Turns both flag arrays into sets and builds, from the ID, the two sets, min and max, the
     * object handed to setSymbologyConfig. A DecoderException is printed and swallowed, so each
     * call in configureSymbologies stands alone and later symbologies are still applied. A null
     * array element throws IllegalArgumentException from toFlagSet, which this method does not
     * catch.
     */
    void applySymbologyConfig(HoneywellN6603.DecoderConfigValues.SymbologyID symbologyID,
                              HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[] mask,
                              HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[] flags,
                              int min, int max) {
        // Both sets are built before the object is created, so an invalid array fails here, before
        // the decoder is touched.
        HoneywellN6603.f symConfig =
                new HoneywellN6603.f(symbologyID,
                        toFlagSet(mask),
                        toFlagSet(flags),
                        min,
                        max);
        try {
            // Applies one symbology's settings to the currently connected decoder. If the decoder
            // is disconnected, any resulting DecoderException is printed below.
            decoder.setSymbologyConfig(symConfig);
        } catch (HoneywellN6603.DecoderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the array into a new HashSet. Duplicate entries collapse, so an array listing
     * SYM_MASK_FLAGS twice yields one element, and order is not kept. An empty array gives an
     * empty set, and a null array makes the for-each throw NullPointerException.
     */
    HashSet<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> toFlagSet(HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag[] flags) {
        HashSet<HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag> ret = new HashSet<>();
        for (HoneywellN6603.DecoderConfigValues.SymbologyFlags.SymbologyFlag flag : flags) {
            // A HashSet would accept null, so this check is what keeps a null flag out of the
            // settings and makes the failure an IllegalArgumentException. Elements before the null
            // have already been added, but the set is discarded when the exception is thrown.
            if (flag == null) {
                throw new IllegalArgumentException();
            }
            ret.add(flag);
        }
        // A new set is returned on each call, so the two sets built for one symbology never share
        // storage.
        return ret;
    }

}
