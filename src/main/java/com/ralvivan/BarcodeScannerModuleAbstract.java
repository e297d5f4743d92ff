/*
 * Drives a serial-port barcode scanner: it powers the device up, collects whatever byte pieces
 * arrive on the serial line, and hands them out one scan result at a time. init() powers the
 * module, starts the transceiver and installs a listener that pushes each non-empty incoming piece
 * onto a bounded queue and stamps its arrival time. readBarcode() polls that queue and, for
 * product/scanner pairs that split long barcodes, joins consecutive full-size pieces into one
 * result. waitMinInterval() spaces trigger frames from the previous barcode, and uninit() stops
 * the link and either powers off at once or defers power-down. The timing fields are shared with
 * the inner DelayConfig, so changes made through it take effect on the next call.
 */
package com.ralvivan;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 条码扫描模块
 */
public abstract class BarcodeScannerModuleAbstract implements BarcodeDevice {
    private static final String TAG = "BarcodeScannerModuleWorkerSC2D03V4OnSerialTrig";
    /**
     * Arrival time of the last accepted piece on the elapsedRealtime clock; written by the
     * listener thread and read by waitMinInterval, hence volatile. At 0 the computed gap is very
     * large, so the first trigger never waits.
     */
    private volatile long lastBarcodeTimeMs = 0;

    @Override
    public BarcodeTimingConfig getTimingConfig() {
        return getConfig();
    }

    /**
     * Returns the single DelayConfig instance, which getTimingConfig also exposes.
     */
    public DelayConfig getConfig() {
        return config;
    }

    private final DelayConfig config = new DelayConfig();

    /**
     * Non-static inner class whose getters and setters read and write the enclosing instance's
     * three timing fields directly, so a setter changes the values that readBarcode,
     * waitMinInterval and waitPowerOnReady use on their next call.
     */
    public class DelayConfig implements BarcodeTimingConfig {


        @Override
        public int getMinInterval() {
            return minScanIntervalMs;
        }

        @Override
        public void setMinInterval(int value) {
            minScanIntervalMs = value;
        }

        @Override
        public int getMaxWaitTime() {
            return trigWaitMs;
        }

        @Override
        public void setMaxWaitTime(int value) {
            trigWaitMs = value;
        }

        @Override
        public int getReadyWait() {
            return powerOnWaitMs;
        }

        @Override
        public void setReadyWait(int value) {
            powerOnWaitMs = value;
        }

    }

    /**
     * 保证和上一次收到条码的间隔大于规定值，
     * 如果间隔还不够，则等待，然后触发扫描
     */
    @Override
    public synchronized void waitMinInterval() {

        // Example: with a 500 ms minimum and the last barcode 200 ms ago, the gap is 200 and the
        // thread sleeps 300 ms before triggering; a negative or zero result skips the sleep.
        long gap2lastestBarcode = SystemClock.elapsedRealtime() - lastBarcodeTimeMs;
        long time2Sleep = getMinInterval() - gap2lastestBarcode;
        if (time2Sleep > 0) {
            // The sleep runs while holding this object's monitor, so init, uninit, stopScan and
            // clearBuffer on the same instance block until it ends.
            SystemClock.sleep(time2Sleep);
        }
        // Sends three frames 50 ms apart on the calling thread; an IOException from any of them
        // skips the remaining sends and the background thread below.
        try {
            transceiver.send(new byte[]{});
            SystemClock.sleep(50);
            transceiver.send(new byte[]{});
            SystemClock.sleep(50);
            transceiver.send(new byte[]{});

            // The last two frames go out from a new thread 150 ms later, after this method has
            // returned and outside the lock, so they can interleave with a following stopScan or
            // readBarcode.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SystemClock.sleep(150);
                        transceiver.send(new byte[]{});
                        SystemClock.sleep(50);
                        transceiver.send(new byte[]{});
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single frame under the lock; a send failure is only printed, so callers get no
     * signal that the stop did not reach the device.
     */
    @Override
    public synchronized void stopScan() {
        try {
            transceiver.send(new byte[]{});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once in the constructor and reused across init/uninit cycles; init starts it and
     * uninit or a failed init stops it.
     */
    private final Transceiver transceiver;

    /**
     * Timing values in milliseconds, seeded by the constructor and changeable through DelayConfig;
     * trigWaitMs bounds the first poll in readBarcode and powerOnWaitMs is the settle sleep after
     * power-on.
     */
    protected int minScanIntervalMs;
    protected int trigWaitMs;
    protected int powerOnWaitMs;

    /**
     * Waits up to the given milliseconds for the next queued piece and returns null on timeout; an
     * interrupt while waiting surfaces as InterruptedException.
     */
    private final byte[] readDataPiece(int timeByMs) throws InterruptedException {
        byte[] ret = this.dataQueue.poll(
                timeByMs,
                TimeUnit.MILLISECONDS
        );

        if (ret != null && DebugLog.isEnabled()) {
            DebugLog.info(TAG, "BarcodeScanner:BarcodeScannerModuleAbstract:getDataPiece:length=" + (ret == null ? 0 : ret.length));
        }

        return ret;
    }

    @Override
    public ScanResult readBarcode() throws InterruptedException {
        // The first piece may take up to trigWaitMs to arrive; no piece within that time means no
        // barcode and the caller gets null.
        byte[] bs = readDataPiece(this.trigWaitMs);

        if (bs == null) return null;


        // Reassembly applies only when the configuration matched for this product and scanner has
        // a piece threshold; with no threshold each queued piece is returned as one result.
        if (ModelConfig.getCurrent().getPieceDelayThreshold() != null) {
            int maxLengthPerRead = ModelConfig.getCurrent().getPieceDelayThreshold();
            int maxTimePerRead = ModelConfig.getCurrent().getPieceDelayTimeout();
            // 分片长度达到阈值说明后面还有数据，在超时内继续读取并拼接
            if (bs.length >= maxLengthPerRead) {
                // A first piece shorter than the threshold falls through and is returned alone.
                ByteUtils.ByteAccumulator bb = ByteUtils.newAccumulator();
                bb.append(bs);
                // Example with threshold 130 and timeout 250: pieces of 130, 130 and 40 bytes give
                // one 300-byte result. If the last piece is exactly 130 bytes, the loop waits up
                // to 250 ms for another and stops on the timeout.
                while (true) {
                    bs = this.readDataPiece(maxTimePerRead);
                    if (bs != null) {
                        if (bs.length >= maxLengthPerRead) {
                            bb.append(bs);
                        } else {
                            bb.append(bs);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Pieces are joined in arrival order because the queue is FIFO and only this loop
                // drains it.
                return ScanResult.ScanResultFactory.fromBytes(bb.toByteArray());
            }
        }
        return ScanResult.ScanResultFactory.fromBytes(bs);
    }

    /**
     * Fair bounded queue of up to 1000 pieces; the listener uses offer, so a piece arriving while
     * the queue is full is dropped rather than blocking the serial reader thread.
     */
    private final ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<byte[]>(
            1000,
            true
    );

    /**
     * Discards pieces not yet read, for example stale data before a new trigger.
     */
    @Override
    public final synchronized void clearBuffer() {
        this.dataQueue.clear();
    }

    @Override
    public final int getMaxWaitTime() {
        return trigWaitMs;
    }

    @Override
    public final int getMinInterval() {
        return minScanIntervalMs;
    }

    /**
     * Stores the three timings and builds the transceiver from the serial port name and baud rate
     * that DeviceHub reports for the device base; the transceiver is not started here.
     */
    BarcodeScannerModuleAbstract(int waitTimeForDeviceReadyAfterPowerOn, int maxTimeWaitingForBarcodeAfterTrig, int minTimeBetweenScanningByMs) {
        this.powerOnWaitMs = waitTimeForDeviceReadyAfterPowerOn;
        this.trigWaitMs = maxTimeWaitingForBarcodeAfterTrig;
        this.minScanIntervalMs = minTimeBetweenScanningByMs;
        this.transceiver = Transceiver.create(
                5,
                DeviceHub.getInstance().getDeviceBase().getSerialPortName(),
                DeviceHub.getInstance().getDeviceBase().getBaudRate());

    }

    /**
     * Sleeps for powerOnWaitMs, then empties the queue so bytes the scanner emits while starting
     * up are not read as a barcode; returns true unless interrupted.
     */
    protected final boolean waitPowerOnReady() throws InterruptedException, IOException {
        Thread.sleep(powerOnWaitMs);
        dataQueue.clear();
        return true;
    }


    /**
     * Lifecycle state: Uninited, then Initing during init and Inited on success; uninit passes
     * through Uniniting back to Uninited.
     */
    private DeviceState state = DeviceState.Uninited;

    @Override
    public DeviceState getState() {
        return this.state;
    }


    /**
     * Does nothing when already Uninited, so repeated calls are harmless.
     */
    @Override
    public synchronized void uninit() {
        if (DebugLog.isEnabled()) DebugLog.debug(TAG, "uninit");
        if (state != DeviceState.Uninited) {


            this.state = DeviceState.Uniniting;

            // Pending pieces are cleared and the transceiver stopped before power handling, so no
            // stale data survives into the next init.
            this.dataQueue.clear();

            transceiver.stopWork();


            // When the deferred power-down facade accepts the request, the immediate power-off is
            // skipped; init later asks the same facade whether power is still on. The device base
            // is relinquished in both cases.
            boolean delayBoolean = BarcodeDelayPowerDown.DelayPowerDownClientFacade.getInstance().notifyPowerDownDelay();
            if (!delayBoolean) {
                DeviceHub.getInstance().getDeviceBase().powerOff();
            }
            DeviceHub.getInstance().getDeviceBase().relinquish();

            this.state = DeviceState.Uninited;
        }
    }

    protected final Transceiver getTransceiver() {
        return transceiver;
    }

    /**
     * Returns true only when the device was obtained, the transceiver started and the power-on
     * wait finished; any failure leaves the object Uninited with the device powered off and
     * relinquished.
     */
    @Override
    public synchronized boolean init() throws InterruptedException {
        boolean ret = false;

        // init is allowed only from Uninited; calling it twice without uninit throws
        // IllegalStateException.
        if (this.getState() != DeviceState.Uninited) {
            if (DebugLog.isEnabled()) DebugLog.debug(TAG, "init:State", getState());
            throw new IllegalStateException();
        }
        if (DebugLog.isEnabled()) DebugLog.debug(TAG, "init");
        // Proceeds only when obtain() returns an empty collection; otherwise nothing is changed
        // and false is returned.
        if (DeviceHub.getInstance().getDeviceBase().obtain().size() == 0) {

            // Cancels any pending deferred power-down; a true result means the scanner stayed
            // powered, so the settle wait below is skipped. A null result is treated like false.
            Boolean hadBeenPowered = BarcodeDelayPowerDown.DelayPowerDownClientFacade.getInstance().cancelPowerDownDelayAndIsPowerOn();
            DeviceHub.getInstance().getDeviceBase().powerOn();
            if (hadBeenPowered != null && hadBeenPowered) {
                if (DebugLog.isEnabled()) DebugLog.info(TAG, "init:had been powered On");
            } else {
                if (DebugLog.isEnabled()) {
                    DebugLog.info(TAG, "init:powered On");
                }
            }


            this.state = DeviceState.Initing;

            this.dataQueue.clear();


            ret = false;
            try {

                // The listener runs on the transceiver's thread: it ignores null, empty and single
                // zero-byte pieces, then records the arrival time and queues the piece for
                // readBarcode.
                transceiver.setDataListener(new Transceiver.DataListener() {
                    @Override
                    public void onDataReceived(byte[] data) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.info(TAG, "收到串口来的回复：[" + data.length + "] " + ByteUtils.toHexString(data));
                        }

                        if (data == null || data.length == 0
                                || (data.length == 1 && data[0] == 0)
                                || "".equals(ByteUtils.toHexString(data))) {
                            return;
                        } else if ("".equals(ByteUtils.toHexString(data))) {
                            return;
                        }
                        // Stamped only for accepted pieces, so ignored pieces do not delay the
                        // next trigger in waitMinInterval.
                        lastBarcodeTimeMs = SystemClock.elapsedRealtime();
                        if (DebugLog.isEnabled()) {
                            DebugLog.info(TAG, "收到串口来的回复：[" + data.length + "] " + ByteUtils.toHexString(data));
                        }
                        dataQueue.offer(data);
                    }
                });

                try {
                    if (DebugLog.isEnabled()) {
                        DebugLog.info(TAG, "init:Transceiver.startWork pre");
                    }

                    transceiver.startWork();
                    if (DebugLog.isEnabled()) {
                        DebugLog.info(TAG, "init:Transceiver.startWork post");
                    }
                    // An already-powered scanner needs no settle time; otherwise waitPowerOnReady
                    // sleeps and clears the queue.
                    if (hadBeenPowered != null && hadBeenPowered) {
                        ret = true;
                    } else {
                        ret = this.waitPowerOnReady();
                    }


                    if (DebugLog.isEnabled()) {
                        DebugLog.info(TAG, "init:WaitingAvalibleAfterPowerOn");
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            } finally {

                // Runs on every exit path, including an IOException caught above or an
                // InterruptedException from the wait, which still propagates after this cleanup.
                if (ret) {
                    state = DeviceState.Inited;
                } else {
                    // Unlike uninit, a failed init powers off at once without consulting the
                    // deferred power-down facade.
                    transceiver.stopWork();

                    this.state = DeviceState.Uninited;
                    DeviceHub.getInstance().getDeviceBase().powerOff();
                    DeviceHub.getInstance().getDeviceBase().relinquish();
                }

            }
            if (DebugLog.isEnabled()) DebugLog.info(TAG, "init:return:" + ret);
        }


        return ret;
    }

    @Override
    public BarcodeScanner.ScannerModel getModel() {
        return BarcodeScanner.ScannerModel.BarcodeScannerModelUnknown;
    }


    /**
     * Pairs product models with scanner models and, where a scanner splits long barcodes into
     * pieces, gives the piece length that signals more data and the wait for the next piece. Both
     * values are null together or set together, as the constructor enforces.
     */
    private static enum ModelConfig {

        /**
         * 此项没有任何配置
         */
        Item0(
                new DeviceHub.ProductModel[]{
                        DeviceHub.ProductModel.ST308,
                        DeviceHub.ProductModel.ST907,
                        DeviceHub.ProductModel.ST917Os51WithoutSeiralportExpander
                }

                ,
                new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]{
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.TriggedByPin,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE655,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE955,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3070,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.MindeouE966,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096_115200
                }
                , (Integer) null, (Integer) null),


        /**
         * ST917 OS@.1或2且有串口扩展板
         */
        Item1(
                new DeviceHub.ProductModel[]{
                        DeviceHub.ProductModel.ST917Os44WithSeiralportExpander,
                        DeviceHub.ProductModel.ST917Os51WithSeiralportExpander,
                }, new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]{
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.TriggedByPin,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE655,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE955,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3070,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.MindeouE966,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096_115200
        }, 34, 60),

        /**
         * ST908 OS@.1或2
         */
        Item2(
                new DeviceHub.ProductModel[]{
                        DeviceHub.ProductModel.ST908Os44,
                        DeviceHub.ProductModel.ST908Os51
                },
                new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]{
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.TriggedByPin,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE655,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE955,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3070,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.MindeouE966,
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350
                }, 34, 200),

        Item3(
                new DeviceHub.ProductModel[]{
                        DeviceHub.ProductModel.ST927,
                        DeviceHub.ProductModel.ST907V60,
                        DeviceHub.ProductModel.S917Os81Qingdao,
                        DeviceHub.ProductModel.S917Os81Qingdao_HaixinDevice
                }, new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]{
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.TriggedByPin,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE655,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE955,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3070,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.MindeouE966,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096_115200,
                DeviceHub.BarcodeDeviceHolder.BarcodeModel.SC2D03V4
        }, 130, 250),


        /**
         * ST908 OS@.1或2，NewLandEm3096_115200
         */
        Item4(
                new DeviceHub.ProductModel[]{
                        DeviceHub.ProductModel.ST908Os44,
                        DeviceHub.ProductModel.ST908Os51
                },
                new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]{
                        DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096_115200,
                }, 60, 100);

        /**
         * Chosen once, when the enum class is first initialised, from the product and scanner that
         * DeviceHub reports at that moment.
         */
        private final static ModelConfig current;

        private final DeviceHub.ProductModel[] products;
        private final DeviceHub.BarcodeDeviceHolder.BarcodeModel[] models;
        private final Integer pieceDelayThreshold;
        private final Integer pieceDelayTimeout;

        static {
            // The break leaves only the inner product loop, so when several entries match, the
            // last one in declaration order wins. For example, ST908Os44 with NewLandEm3096_115200
            // matches only Item4, while ST908Os44 with HoneywellN3680 matches Item2.
            ModelConfig crrtCfg = null;
            for (ModelConfig cfg : ModelConfig.values()) {
                for (DeviceHub.ProductModel p : cfg.products) {
                    if (DeviceHub.getInstance().getProduct() == p
                            && matchesCurrentModel(cfg.models)
                    ) {
                        crrtCfg = cfg;
                        break;
                    }
                }
            }
            current = crrtCfg;
            // A product/scanner pair that no entry lists leaves current null; the log line below
            // also dereferences it.
            Check.checkState(current != null, "current product has not been specifed");
            DebugLog.warn(TAG, "当前的配置时间  pieceDelayThreshold->" + crrtCfg.pieceDelayThreshold + " pieceDelayTimeOut->" + crrtCfg.pieceDelayTimeout);
        }

        /**
         * Checks that both arrays are non-empty with no null elements and that threshold and
         * timeout are either both null or both set.
         */
        ModelConfig(
                    DeviceHub.ProductModel[] products,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel[] models, Integer pieceDelayThreshold, Integer pieceDelayTimeOut
        ) {
            Check.checkArgument(products != null && products.length != 0);
            for (DeviceHub.ProductModel p : products)
                Check.checkArgument(p != null);
            Check.checkArgument(models != null && models.length != 0);
            for (DeviceHub.BarcodeDeviceHolder.BarcodeModel m : models)
                Check.checkArgument(m != null);
            if (pieceDelayThreshold == null)
                Check.checkArgument(pieceDelayTimeOut == null, "threshold==null,but timeout!=null,is meaningless");
            if (pieceDelayThreshold != null)
                Check.checkArgument(pieceDelayTimeOut != null, "threshold!=null,but timeout==null,is meaningless");
            this.products = products;


            this.models = models;
            this.pieceDelayThreshold = pieceDelayThreshold;
            this.pieceDelayTimeout = pieceDelayTimeOut;
        }

        public final Integer getPieceDelayThreshold() {
            return pieceDelayThreshold;
        }

        public final Integer getPieceDelayTimeout() {
            return pieceDelayTimeout;
        }


        /**
         * True when the scanner model reported by the device base equals any element of the array.
         */
        private static boolean matchesCurrentModel(
                DeviceHub.BarcodeDeviceHolder.BarcodeModel[] models) {
            boolean z = false;
            for (DeviceHub.BarcodeDeviceHolder.BarcodeModel model : models) {
                if (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel() == model) {
                    z = true;
                    break;
                }
            }
            return z;
        }

        public static final ModelConfig getCurrent() {
            return current;
        }
    }
}
