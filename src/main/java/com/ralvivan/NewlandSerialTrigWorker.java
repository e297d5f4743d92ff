/*
 * Abstract BarcodeDevice that talks to a scanner over a serial Transceiver. init claims the device
 * base and powers it on, or reuses power that was still on. It also installs a listener that
 * queues each incoming chunk except empty or single-byte 0 or 6 replies, and it starts the
 * transceiver. waitMinInterval enforces a minimum gap since the last received data and then sends
 * a fixed two-byte command. readBarcode takes the first chunk and, when the PieceDelayConfig
 * chosen for this product and scanner has a threshold, joins following chunks into one barcode.
 * Timing comes from the constructor and can be changed through ScanTimingParams.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.BarcodeDelayPowerDown.DelayPowerDownClientFacade;
import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.ProductModel;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class NewlandSerialTrigWorker implements BarcodeDevice {
    private static final String moduleTag = "BarcodeScannerModuleWorkerNewlandHardOnSerialTrig";
    /**
     * elapsedRealtime of the last accepted chunk, written on the listener's thread and read in
     * waitMinInterval. Starting at 0 makes the first gap the whole time since boot, so a first
     * trigger only sleeps if that is shorter than the minimum interval.
     */
    private long lastBarcodeTime = 0;
    /**
     * Live view over the three protected timing fields, with no validation. A setter changes what
     * the next waitMinInterval, readBarcode or init uses.
     */
    public class ScanTimingParams implements BarcodeTimingConfig {
        @Override
        public int getMinInterval() {
            return minTimeBetweenScanning;
        }
        @Override
        public void setMinInterval(int minInterval) {
            minTimeBetweenScanning = minInterval;
        }
        @Override
        public int getMaxWaitTime() {
            return maxTimeWaitingForBarcode;
        }
        @Override
        public void setMaxWaitTime(int maxWaitTime) {
            maxTimeWaitingForBarcode = maxWaitTime;
        }
        @Override
        public int getReadyWait() {
            return waitTimeForDeviceReady;
        }
        @Override
        public void setReadyWait(int readyWait) {
            waitTimeForDeviceReady = readyWait;
        }
    }
    private final ScanTimingParams timingParams = new ScanTimingParams();
    public ScanTimingParams getTiming() {
        return timingParams;
    }

    @Override
    public BarcodeTimingConfig getTimingConfig() {
        return getTiming();
    }

    /**
     * Created at construction from the device base's serial port name and baud rate; init attaches
     * the listener and starts it.
     */
    private Transceiver transceiver = Transceiver.create(5, DeviceHub.getInstance().getDeviceBase().getSerialPortName(), DeviceHub.getInstance().getDeviceBase().getBaudRate());
    private DeviceState state = DeviceState.Uninited;
    /**
     * Holds raw serial chunks as received; offer drops a chunk instead of throwing when 1000 are
     * pending.
     */
    private final ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<byte[]>(1000, true);
    protected int waitTimeForDeviceReady;
    protected int maxTimeWaitingForBarcode;
    protected int minTimeBetweenScanning;

    /**
     * All three values are milliseconds, as used by sleep and poll below.
     */
    NewlandSerialTrigWorker(int waitTimeForDeviceReadyAfterPowerOn, int maxTimeWaitingForBarcodeAfterTrig, int minTimeBetweenScanningByMs) {
        super();
        this.waitTimeForDeviceReady = waitTimeForDeviceReadyAfterPowerOn;
        this.maxTimeWaitingForBarcode = maxTimeWaitingForBarcodeAfterTrig;
        this.minTimeBetweenScanning = minTimeBetweenScanningByMs;
    }

    @Override
    public synchronized void waitMinInterval() {
        if (DebugLog.isEnabled()) {
            DebugLog.verbose(moduleTag, "trig()");
        }

        {
            // Example: with a minimum interval of 300 and data last seen 120 ms ago,
            // timeGetToSleep is 180 and the call sleeps 180 ms; at 400 ms ago it is -100 and no
            // sleep happens. The sleep holds the object lock and, being SystemClock.sleep, is not
            // cut short by interrupts.
            long gap2lastrestBarcode = SystemClock.elapsedRealtime() - lastBarcodeTime;
            long  timeGetToSleep = getMinInterval() - gap2lastrestBarcode;

            if(timeGetToSleep>0){
                SystemClock.sleep(timeGetToSleep);
            }
        }

        try {
            // An IOException is only printed, so the caller is not told; readBarcode will then
            // time out and return null.
            transceiver.send(new byte[]
                            {0x1B, '1'}
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs; nothing is sent to the scanner.
     */
    @Override
    public synchronized void stopScan() {
        if (DebugLog.isEnabled()) {
            DebugLog.verbose(moduleTag, "untrig()");
        }
    }

    /**
     * Returns null when no chunk arrives within timeByMs.
     */
    private final byte[] pollPiece(int timeByMs) throws InterruptedException {

        byte[] ret = dataQueue.poll(timeByMs, TimeUnit.MILLISECONDS);
        if (ret != null && DebugLog.isEnabled())
            DebugLog.verbose(moduleTag, "BarcodeScanner:BarcodeScannerModuleAbstract:getDataPiece:length=" + (ret == null ? 0 : ret.length));
        return ret;
    }

    @Override
    public BarcodeDevice.ScanResult readBarcode() throws InterruptedException {

        // Waits up to maxTimeWaitingForBarcode for the first chunk; null means no barcode.
        byte[] firstPiece = pollPiece(maxTimeWaitingForBarcode);
        if (firstPiece == null) {
            return null;
        }

        BarcodeDevice.ScanResult result = null;

        // Accumulation rule: a first chunk at least threshold bytes long keeps pulling chunks,
        // each waited for up to timeOut ms, until a shorter chunk (which is still appended) or a
        // timeout. With threshold 34 and timeout 60, chunks of 34, 34 and 10 bytes give one
        // 78-byte result; a first chunk of 20 bytes is returned alone.
        if (PieceDelayConfig.getCurrent().getPieceDelayThreshold() != null) {
            int threshold = PieceDelayConfig.getCurrent().getPieceDelayThreshold();
            int timeOut = PieceDelayConfig.getCurrent().getPieceDelayTimeOut();
            if (firstPiece.length >= threshold) {
                ByteUtils.ByteAccumulator accumulator = ByteUtils.newAccumulator();
                accumulator.append(firstPiece);
                while (true) {
                    byte[] pollPiece = pollPiece(timeOut);
                    if(pollPiece==null){
                        break;
                    }

                    if (pollPiece.length >= threshold) {
                        accumulator.append(pollPiece);
                    } else {
                        accumulator.append(pollPiece);
                        break;
                    }
                }

                firstPiece = accumulator.toByteArray();
            }

            // Both branches build the result the same way; only the optional joining above
            // differs.
            result = BarcodeDevice.ScanResult.ScanResultFactory.fromBytes(firstPiece);
        } else {
            result = BarcodeDevice.ScanResult.ScanResultFactory.fromBytes(firstPiece);
        }

        return result;
    }

    @Override
    public final synchronized void clearBuffer() {
        dataQueue.clear();
    }

    @Override
    public final int getMaxWaitTime() {
        return maxTimeWaitingForBarcode;
    }

    @Override
    public final int getMinInterval() {
        return minTimeBetweenScanning;
    }

    /**
     * 上电后等待设备就绪，并清空接收队列.
     */
    protected final boolean waitDeviceReady() throws InterruptedException, IOException {
        // Waits for the scanner after power-on, then discards anything it sent meanwhile. It
        // always returns true, and an interrupt propagates to init.
        Thread.sleep(waitTimeForDeviceReady);
        dataQueue.clear();
        return true;
    }

    @Override
    public DeviceState getState() {
        return state;
    }


    @Override
    public synchronized void uninit() {

        if (DebugLog.isEnabled()) {
            DebugLog.debug(moduleTag, "uninit");
        }

        // Runs only once per init. The transceiver is stopped before any power decision.
        if (state != DeviceState.Uninited) {
            state = DeviceState.Uniniting;
            dataQueue.clear();

            transceiver.stopWork();
            {
                // 请求延迟下电
                boolean result = DelayPowerDownClientFacade.getInstance().notifyPowerDownDelay();
                // When the delayed power-down is not accepted, power is cut immediately; otherwise
                // no powerOff call is made here.
                if (!result) {
                    DeviceHub.getInstance().getDeviceBase().powerOff();//重要的调用。在关闭串口后调用一次，保持电源最终关闭。
                }
            }

            DeviceHub.getInstance().getDeviceBase().relinquish();
            state = DeviceState.Uninited;
        }
    }

    /**
     * Gives subclasses access to the same transceiver the listener and trigger use.
     */
    protected final Transceiver getTransceiver() {
        return transceiver;
    }


    @Override
    public synchronized boolean init() throws InterruptedException {
        boolean retBoolean = false;

        // init is only allowed from Uninited; a second call without uninit throws.
        if (getState() != DeviceState.Uninited) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug(moduleTag, "init:State", getState());
            }
            throw new IllegalStateException();
        }
        if (DebugLog.isEnabled()) {
            DebugLog.debug(moduleTag, "init");
        }

        // A non-empty collision set makes init return false before any power or state change.
        if (DeviceHub.getInstance().getDeviceBase().obtain().size() != 0) {
            return false;
        }

        // Queried before powerOn, so it tells whether power was already on; null is treated as not
        // powered.
        final Boolean hadBeenPoweredOn = DelayPowerDownClientFacade.getInstance().cancelPowerDownDelayAndIsPowerOn();
        // 开始出电
        DeviceHub.getInstance().getDeviceBase().powerOn();
        if (hadBeenPoweredOn != null && hadBeenPoweredOn) {
            if (DebugLog.isEnabled()) {
                DebugLog.verbose(moduleTag, "init:had been powered On");
            }
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.verbose(moduleTag, "init:powered On");
            }
        }

        state = DeviceState.Initing;
        dataQueue.clear();

        boolean isInitSuccessed = false;
        try {
            // The listener runs on the transceiver's receiving side. Empty data and single-byte 0
            // or 6 replies are dropped without touching lastBarcodeTime, so they neither reach
            // readBarcode nor reset the minimum-interval timer.
            transceiver.setDataListener(new Transceiver.DataListener() {
                @Override
                public void onDataReceived(byte[] data) {
                    // 过滤空回复
                    if (data == null || data.length == 0) {
                        return;
                    } else if (data.length == 1 && data[0] == 0) {
                        return;
                    } else if (data.length == 1 && data[0] == 6) {
                        return;
                    }
                    lastBarcodeTime = SystemClock.elapsedRealtime();

                    // 送往数据队列
                    if (DebugLog.isEnabled()) {
                        DebugLog.verbose(moduleTag, "收到串口来的回复：[" + data.length + "] " + ByteUtils.toHexString(data));
                    }

                    dataQueue.offer(data);
                }
            });

            try {

                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(moduleTag, "init:Transceiver.startWork pre");
                }

                transceiver.startWork();

                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(moduleTag, "init:Transceiver.startWork post");
                }


                // If power was already on, the ready wait is skipped; the queue was already
                // cleared above. Otherwise init blocks for waitTimeForDeviceReady.
                if (hadBeenPoweredOn != null && hadBeenPoweredOn) {
                    isInitSuccessed = true;
                } else {
                    isInitSuccessed = waitDeviceReady();
                }


                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(moduleTag, "init:WaitingAvalibleAfterPowerOn");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // On an IOException or an interrupt, the transceiver is stopped and power is cut even
            // if it had been left on before. The device base is then released, and any
            // InterruptedException propagates after this block.
            if (isInitSuccessed) {
                state = DeviceState.Inited;
            } else {
                transceiver.stopWork();
                state = DeviceState.Uninited;
                DeviceHub.getInstance().getDeviceBase().powerOff();
                DeviceHub.getInstance().getDeviceBase().relinquish();
            }
        }

        retBoolean = isInitSuccessed;

        if (DebugLog.isEnabled()) {
            DebugLog.verbose(moduleTag, "init:return:" + retBoolean);
        }
        return retBoolean;
    }

    @Override
    public BarcodeScanner.ScannerModel getModel() {
        return BarcodeScanner.ScannerModel.BarcodeScannerModelUnknown;
    }

    /**
     * Table of product models and scanner models paired with a chunk threshold and timeout in
     * bytes and ms. A null pair turns off chunk joining in readBarcode, and the constructor
     * rejects a pair with only one value set.
     */
    private static enum PieceDelayConfig {
        Item0(


                new DeviceHub.ProductModel[]
                        {


                                DeviceHub.ProductModel.ST308,
                                DeviceHub.ProductModel.ST907,
                                DeviceHub.ProductModel.ST917Os51WithoutSeiralportExpander,


                        },


                new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]
                        {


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


                        },
                null,
                null

        ),

        Item1(


                new DeviceHub.ProductModel[]
                        {
                                DeviceHub.ProductModel.ST917Os44WithSeiralportExpander,
                                DeviceHub.ProductModel.ST917Os51WithSeiralportExpander,

                        },

                new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]
                        {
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
                        },
                34,
                60


        ),

        Item2(


                new DeviceHub.ProductModel[]
                        {
                                DeviceHub.ProductModel.ST908Os44,
                                DeviceHub.ProductModel.ST908Os51,

                        },


                new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]
                        {


                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.TriggedByPin,
                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE655,
                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE955,
                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680,
                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313,
                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3070,
                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096,
                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.MindeouE966,
                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350,


                        },
                34,
                200


        ),
        Item3(


                new DeviceHub.ProductModel[]
                        {


                                DeviceHub.ProductModel.ST927,
                                DeviceHub.ProductModel.ST907V60,
                                DeviceHub.ProductModel.S917Os81Qingdao,
                                DeviceHub.ProductModel.S917Os81Qingdao_HaixinDevice


                        },


                new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]
                        {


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


                        },
                130,
                250


        ),

        /**
         * Shares its products with Item2 but lists only NewLandEm3096_115200, which Item2 lacks,
         * so that scanner on those products gets 60 and 100 while the others get 34 and 200.
         */
        Item4(


                new DeviceHub.ProductModel[]
                        {
                                DeviceHub.ProductModel.ST908Os44,
                                DeviceHub.ProductModel.ST908Os51,

                        },

                new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]
                        {
                                DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096_115200,
                        },
                60,
                100


        ),


        ;
        /**
         * Chosen once during class initialization, on the first getCurrent call from readBarcode,
         * and not re-evaluated afterwards.
         */
        private static final PieceDelayConfig CURRENT_CONFIG;

        static {
            PieceDelayConfig crrtCfg = null;
            // 取最后一个匹配当前产品和扫描头型号的配置
            for (PieceDelayConfig cfg : PieceDelayConfig.values()) {
                // This break only leaves the product loop; the outer loop keeps going, so a later
                // matching entry replaces an earlier one.
                for (ProductModel product : cfg.products) {
                    if (DeviceHub.getInstance().getProduct() == product) {
                        if (supportsModel(cfg.models)) {
                            crrtCfg = cfg;
                            break;
                        }
                    }
                }
            }
            CURRENT_CONFIG = crrtCfg;
            // If no entry matches both the product and the scanner model, CURRENT_CONFIG is null
            // and this check receives false.
            Check.checkState(CURRENT_CONFIG != null, "current product has not been specifed");


            DebugLog.info(moduleTag,"当前的配置时间  pieceDelayThreshold->"+CURRENT_CONFIG.pieceDelayThreshold+" pieceDelayTimeOut->"+CURRENT_CONFIG.pieceDelayTimeOut);


        }


        private final ProductModel[] products;
        private final BarcodeModel[] models;
        private final Integer pieceDelayThreshold;
        private final Integer pieceDelayTimeOut;


        /**
         * Both lists must be non-empty with no null entries; threshold and timeout must be both
         * set or both null.
         */
        PieceDelayConfig(ProductModel[] products, BarcodeModel[] models, Integer pieceDelayThreshold, Integer pieceDelayTimeOut) {
            Check.checkArgument(products != null && products.length != 0);
            for (ProductModel product : products) {
                Check.checkArgument(product != null);
            }

            Check.checkArgument(models != null && models.length != 0);
            for (BarcodeModel model : models) {
                Check.checkArgument(model != null);
            }


            if (pieceDelayThreshold == null) {
                Check.checkArgument(pieceDelayTimeOut == null, "threshold==null,but timeout!=null,is meaningless");
            }

            if (pieceDelayThreshold != null) {
                Check.checkArgument(pieceDelayTimeOut != null, "threshold!=null,but timeout==null,is meaningless");
            }


            this.products = products;
            this.models = models;
            this.pieceDelayThreshold = pieceDelayThreshold;
            this.pieceDelayTimeOut = pieceDelayTimeOut;
        }

        public final Integer getPieceDelayThreshold() {
            return pieceDelayThreshold;
        }


        public final Integer getPieceDelayTimeOut() {
            return pieceDelayTimeOut;
        }


        /**
         * Matches when the device base's barcode device build model equals any listed model.
         */
        private static boolean supportsModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel[] models) {
            boolean ret = false;
            for (BarcodeModel model : models) {
                if (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel() == model) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }

        /**
         * Returns the entry chosen during class initialization.
         */
        public static final PieceDelayConfig getCurrent() {
            return CURRENT_CONFIG;
        }


    }


}
