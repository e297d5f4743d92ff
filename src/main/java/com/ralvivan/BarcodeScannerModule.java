/*
 * Drives a serial-port barcode module. init powers the module on, starts a Transceiver whose
 * callback filters incoming frames into a bounded queue, and waits for the module to become ready.
 * readBarcode takes frames from that queue, joining split pieces when the product's
 * ScanTimingProfile asks for it. uninit stops the port and powers down unless a delayed power-down
 * takes over. The state, the frame counter, the queue and the host-command flags are shared
 * between the caller's thread and the Transceiver callback. TimingConfigImpl edits the same timing
 * fields the other methods read.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder;
import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.ProductModel;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BarcodeScannerModule implements BarcodeDevice {
    private static final String LOG_TAG = "BarcodeScanner";
    /**
     * Created once in the constructor; init starts it and uninit or a failed init stops it.
     */
    private Transceiver transceiver;
    private DeviceState state;
    /**
     * Counts every data callback since the last uninit, empty ones included. The callback acts
     * only on the first, second and third.
     */
    private int receivedCount = 0;
    /**
     * Frames waiting for readBarcode. Capacity is 1000 with fair ordering, and offer drops a frame
     * rather than blocking when the queue is full.
     */
    private final ArrayBlockingQueue<byte[]> dataQueue;
    /**
     * Set by setHostParameter; while it is false, the second frame is not queued.
     */
    private boolean hostCommandActive = false;
    /**
     * When true, the second frame is queued as an empty array instead of its contents.
     */
    private boolean noReadMode = false;
    /**
     * elapsedRealtime of the last non-empty frame. It is 0 until one arrives, so waitMinInterval
     * does not sleep before the first frame.
     */
    private long lastBarcodeTime = 0L;
    /**
     * The one view handed out by getTimingConfig; its setters write this object's timing fields.
     */
    private final TimingConfigImpl configView;

    /**
     * Opens nothing yet. It only creates the Transceiver for DeviceHub's serial port name and baud
     * rate, starts Uninited, and stores the three timings.
     */
    BarcodeScannerModule(int WaitTimeForDeviceReadyAfterPowerOn,
                         int MaxBarcodeExistingWaittingTime, int MinScanIntervalByMs) {
        this.transceiver = Transceiver.create(5L,
                DeviceHub.getInstance().getDeviceBase().getSerialPortName(),
                DeviceHub.getInstance().getDeviceBase().getBaudRate());
        this.state = DeviceState.Uninited;
        this.dataQueue = new ArrayBlockingQueue(1000, true);
        this.configView = new TimingConfigImpl();

        this.deviceReadyWaitMs = WaitTimeForDeviceReadyAfterPowerOn;
        this.maxBarcodeWaitMs = MaxBarcodeExistingWaittingTime;
        this.minScanIntervalMs = MinScanIntervalByMs;
    }

    /**
     * Timing fields in milliseconds, protected so subclasses can read them; TimingConfigImpl can
     * change them at any time.
     */
    protected int deviceReadyWaitMs;
    protected int minScanIntervalMs;
    protected int maxBarcodeWaitMs;

    @Override
    public boolean init() throws InterruptedException {
        // init is allowed only from Uninited; from Initing, Inited or Uniniting it throws
        // IllegalStateException.
        if (getState() != DeviceState.Uninited) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug(LOG_TAG, "init:State", getState());
            }
            throw new IllegalStateException();
        }
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "init");
        }
        boolean inited;
        // When obtain() returns a non-empty result, init gives up with false before powering on or
        // changing state.
        if (DeviceHub.getInstance().getDeviceBase().obtain().size() != 0) {
            return false;
        }
        // A null answer is handled like false: the module is treated as freshly powered and must
        // be waited for.
        Boolean hadBeenPowered = BarcodeDelayPowerDown.DelayPowerDownClientFacade.getInstance()
                .cancelPowerDownDelayAndIsPowerOn();
        DeviceHub.getInstance().getDeviceBase().powerOn();

        if (null != hadBeenPowered && hadBeenPowered) {
            if (DebugLog.isEnabled()) {
                DebugLog.verbose(LOG_TAG, "init:had been powered On");
            }
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.verbose(LOG_TAG, "init:powered On");
            }
        }

        this.state = DeviceState.Initing;

        // Frames left from an earlier session are dropped before the listener is attached.
        this.dataQueue.clear();
        inited = false;
        try {
            // Runs on the Transceiver's thread. It skips null, empty and single zero-byte frames,
            // but counts them all.
            this.transceiver.setDataListener(new Transceiver.DataListener() {
                @Override
                public void onDataReceived(byte[] data) {
                    BarcodeScannerModule.this.receivedCount += 1;
                    if (null != data
                            && (data.length != 0 && (data.length != 1 || data[0] != 0))) {
                        BarcodeScannerModule.this.lastBarcodeTime = SystemClock
                                .elapsedRealtime();
                        if (DebugLog.isEnabled())
                            DebugLog.verbose(LOG_TAG,
                                    "收到串口来的回复：[" + data.length + "] "
                                            + ByteUtils.toHexString(data));
                        try {
                            // Each non-empty frame holds the callback thread for 30 ms before it
                            // is handled; an interrupt only prints its trace.
                            Thread.sleep(30);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // Only the first three callbacks matter. The first goes to acknowledge.
                        // The second is queued when a host command is active. The third is queued
                        // unless it equals the second literal pattern. Frames after the third are
                        // counted and not queued.
                        if (BarcodeScannerModule.this.receivedCount == 1) {
                            acknowledge(data);
                        } else if (BarcodeScannerModule.this.receivedCount == 2) {
                            if (hostCommandActive) {
                                if (!noReadMode) {
                                    dataQueue.offer(data);
                                } else {
                                    dataQueue.offer("".getBytes());
                                }
                            }
                        } else if (BarcodeScannerModule.this.receivedCount == 3) {
                            if ("04 D0 00 00 FF 2C".equals(ByteUtils
                                    .toHexString(data).trim()))
                                dataQueue.offer(data);
                            else if ("05 D1 00 00 01 FF 29"
                                    .equals(ByteUtils.toHexString(data).trim())) {
                            } else {
                                dataQueue.offer(data);
                            }
                        }
                    }
                }

            });
            try {
                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(LOG_TAG, "init:Transceiver.startWork pre");
                }
                this.transceiver.startWork();
                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(LOG_TAG, "init:Transceiver.startWork post");
                }
                // When the module was already on, no ready wait is needed and init succeeds at
                // once.
                if (null != hadBeenPowered && hadBeenPowered) {
                    inited = true;
                } else {
                    inited = waitDeviceReady();
                }
                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(LOG_TAG, "init:WaitingAvalibleAfterPowerOn");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // On failure the port is stopped, the module powered off and the device base
            // relinquished, returning to Uninited; on success the state becomes Inited.
            if (inited) {
                this.state = DeviceState.Inited;
            } else {
                this.transceiver.stopWork();
                this.state = DeviceState.Uninited;
                DeviceHub.getInstance().getDeviceBase().powerOff();
                DeviceHub.getInstance().getDeviceBase().relinquish();
            }
        }
        if (DebugLog.isEnabled()) {
            DebugLog.verbose(LOG_TAG, "init:return:" + inited);
        }
        // Setting 0 clears hostCommandActive and sends the fixed frame; this runs after both the
        // success and the failure branch.
        setHostParameter(0, 0);
        return inited;
    }

    @Override
    public void clearBuffer() {
        this.dataQueue.clear();
    }

    /**
     * Answers the first frame. Unless it equals the second literal pattern, it sends the fixed
     * reply frame and empties the queue. Send failures are printed, not thrown.
     */
    private void acknowledge(byte[] data) {
        if ("04 D0 00 00 FF 2C".equals(ByteUtils.toHexString(data).trim())) {
            try {
                this.transceiver.send(hexToBytes("04E40400FF14"));
                this.dataQueue.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("05 D1 00 00 01 FF 29".equals(ByteUtils.toHexString(data).trim())) {
        } else {
            try {
                this.transceiver.send(hexToBytes("04E40400FF14"));
                this.dataQueue.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a non-zero setting, builds a seven-value frame with setting and value in its last two
     * slots, appends a checksum and sends it. Value 1 turns noReadMode on, 0 turns it off, and
     * other values leave it unchanged. Setting 0 instead clears hostCommandActive and sends a
     * fixed frame.
     */
    private void setHostParameter(int setting, int value) {
        if (setting != 0) {
            this.hostCommandActive = true;
            if (1 == value) {
                this.noReadMode = true;
            } else if (value == 0) {
                this.noReadMode = false;
            }
            int[] host = {7, 198, 4, 0, 255, 140, 8};
            host[5] = setting;
            host[6] = value;

            // checksum: two's complement of the byte sum, last four hex digits
            int countlenH = 0;
            int xignshun = 0;
            byte i;
            for (i = 0; i < host.length; ++i) {
                xignshun += host[i] & 255;
            }

            // The fixed slots alone add up to 464, so the sum is always positive and its negation
            // negative, which makes toHexString print all eight digits.
            countlenH = ~xignshun + 1;

            // substring(4, 8) keeps the low 16 bits. For example, setting 1 and value 0 sum to
            // 465, whose negation prints as fffffe2f and leaves fe2f.
            String countL = Integer.toHexString(countlenH).substring(4, 8);
            StringBuffer hostCode = new StringBuffer();

            for (i = 0; i < host.length; ++i) {
                // Values below 10 get a leading zero so they take two hex digits.
                if (host[i] < 10) {
                    hostCode.append("0" + Integer.toHexString(host[i]));
                } else {
                    hostCode.append(Integer.toHexString(host[i]));
                }
            }

            hostCode.append(countL);

            try {
                // 向设备写入条码指令
                this.transceiver.send(hexToBytes(hostCode.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.hostCommandActive = false;
            try {
                this.transceiver.send(hexToBytes("07C60400FF8A08FD9E"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void waitMinInterval() {
        // Sleeps only the rest of the minimum interval since the last non-empty frame. With a 3 ms
        // minimum and a frame 1 ms ago it sleeps 2 ms; at 3 ms or more it returns at once.
        long gap2lastestBarcode = SystemClock.elapsedRealtime()
                - this.lastBarcodeTime;
        long time2Sleep = this.getMinInterval() - gap2lastestBarcode;
        if (time2Sleep > 0L) {
            SystemClock.sleep(time2Sleep);
        }

    }

    @Override
    public void stopScan() throws IllegalStateException {
        try {
            // Sends a fixed frame; a failed send is printed and the method still returns normally.
            this.transceiver.send(hexToBytes("04E50400FF13"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads two hex digits per byte, so "0A1B" gives {0x0A, 0x1B}. An odd length makes charAt run
     * past the end and throw, and Character.digit returns -1 for a non-hex character.
     */
    public static byte[] hexToBytes(String str) {
        int len = str.length();
        byte[] buffer = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            buffer[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }

        return buffer;
    }

    @Override
    public int getMaxWaitTime() {
        return this.maxBarcodeWaitMs;
    }

    @Override
    public int getMinInterval() {
        return this.minScanIntervalMs;
    }

    @Override
    public BarcodeTimingConfig getTimingConfig() {
        return this.configView;
    }

    @Override
    public void uninit() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "uninit");
        }

        // Does nothing when already Uninited. Resetting receivedCount lets the next init treat its
        // first frame as the one to acknowledge.
        if (this.state != DeviceState.Uninited) {
            this.state = DeviceState.Uniniting;
            this.receivedCount = 0;
            this.dataQueue.clear();
            this.transceiver.stopWork();
            // When notifyPowerDownDelay returns true, the power-off is left to the delayed
            // power-down; the device base is relinquished either way.
            boolean delayBoolean = BarcodeDelayPowerDown.DelayPowerDownClientFacade
                    .getInstance().notifyPowerDownDelay();
            if (!delayBoolean) {
                DeviceHub.getInstance().getDeviceBase().powerOff();
            }
            DeviceHub.getInstance().getDeviceBase().relinquish();
            this.state = DeviceState.Uninited;
        }
    }

    @Override
    public DeviceState getState() {
        return this.state;
    }

    @Override
    public BarcodeScanner.ScannerModel getModel() {
        // Reports the unknown model whatever module is attached.
        return BarcodeScanner.ScannerModel.BarcodeScannerModelUnknown;
    }

    protected final boolean waitDeviceReady() throws InterruptedException,
            IOException {
        // Always returns true after sleeping the ready wait and dropping any frames the module
        // sent while starting.
        Thread.sleep((long) this.deviceReadyWaitMs);
        this.dataQueue.clear();
        return true;
    }

    private final byte[] pollData(int currentTimeoutConfigValue)
            throws InterruptedException {
        // Returns null when no frame arrives within the timeout.
        byte[] ret = this.dataQueue.poll((long) currentTimeoutConfigValue,
                TimeUnit.MILLISECONDS);
        if (null != ret && DebugLog.isEnabled())
            DebugLog.verbose(LOG_TAG, "BarcodeScanner:BarcodeScannerModuleAbstract:"
                    + "getDataPiece" + ":length=" + ((ret != null) ? ret.length : 0));
        return ret;
    }

    @Override
    public ScanResult readBarcode() throws InterruptedException {
        byte[] ret;
        DebugLog.verbose(LOG_TAG, "另一个线程");
        // A null result means no frame arrived within maxBarcodeWaitMs.
        if (null == (ret = this.pollData(this.maxBarcodeWaitMs))) {
            return null;
        } else if (null != ScanTimingProfile.getCurrent()
                .getPieceDelayThreshold()) {
            int pieceDelayThreshold = ScanTimingProfile.getCurrent()
                    .getPieceDelayThreshold();
            int pieceDelayTimeOut = ScanTimingProfile.getCurrent()
                    .getPieceDelayTimeOut();
            // A piece at least threshold long starts joining. With Item1's 34 and 60: a 40-byte
            // piece, another 40 within 60 ms, then a 10-byte piece give a 90-byte result. If the
            // third poll times out instead, the result is 80 bytes.
            if (ret.length >= pieceDelayThreshold) {
                // a long piece may be followed by more; collect until a short piece or a timeout
                ByteUtils.ByteAccumulator lyrBuf = ByteUtils.newAccumulator();
                lyrBuf.append(ret);

                while ((ret = this.pollData(pieceDelayTimeOut)) != null
                        && ret.length >= pieceDelayThreshold) {
                    lyrBuf.append(ret);
                }

                // The short piece that ended the loop belongs to the same barcode and is kept;
                // after a timeout nothing more is added.
                if (ret != null) {
                    lyrBuf.append(ret);
                }
                return ScanResult.ScanResultFactory.fromBytes(lyrBuf.toByteArray());
            } else {
                return ScanResult.ScanResultFactory.fromBytes(ret);
            }
        } else {
            return ScanResult.ScanResultFactory.fromBytes(ret);
        }
    }

    /**
     * A live view over the enclosing module's fields; a change takes effect at the next
     * readBarcode, waitMinInterval or waitDeviceReady.
     */
    public class TimingConfigImpl implements BarcodeTimingConfig {
        public TimingConfigImpl() {
        }

        @Override
        public int getMinInterval() {
            return BarcodeScannerModule.this.minScanIntervalMs;
        }

        @Override
        public void setMinInterval(int minInterval_ms) {
            BarcodeScannerModule.this.minScanIntervalMs = minInterval_ms;
        }

        @Override
        public int getMaxWaitTime() {
            return BarcodeScannerModule.this.maxBarcodeWaitMs;
        }

        @Override
        public void setMaxWaitTime(int maxWaittimeOfBarcode_ms) {
            BarcodeScannerModule.this.maxBarcodeWaitMs = maxWaittimeOfBarcode_ms;
        }

        @Override
        public int getReadyWait() {
            return BarcodeScannerModule.this.deviceReadyWaitMs;
        }

        @Override
        public void setReadyWait(int waitTimeForDeviceReadyAfterPowerOn_ms) {
            BarcodeScannerModule.this.deviceReadyWaitMs = waitTimeForDeviceReadyAfterPowerOn_ms;
        }
    }

    /**
     * Per product and scanner model settings for joining split frames in readBarcode. A null pair
     * turns joining off. Otherwise the threshold is the piece length that means more may follow,
     * and the timeout is the wait for each further piece.
     */
    private static enum ScanTimingProfile {
        /**
         * No threshold, so readBarcode never joins pieces for these products.
         */
        Item0(
                new ProductModel[]{
                        ProductModel.ST308,
                        ProductModel.ST907,
                        ProductModel.ST917Os51WithoutSeiralportExpander},
                new BarcodeDeviceHolder.BarcodeModel[]{
                        BarcodeModel.TriggedByPin,
                        BarcodeModel.MotorolaSE655,
                        BarcodeModel.MotorolaSE955,
                        BarcodeModel.HoneywellN3680,
                        BarcodeModel.HoneywellN4313,
                        BarcodeModel.NewLandEm3070,
                        BarcodeModel.NewLandEm3096,
                        BarcodeModel.MindeouE966,
                        BarcodeModel.ZebraEm1350,
                        BarcodeModel.NewLandEm3096_115200},
                null,
                null),

        Item1(
                new ProductModel[]{
                        ProductModel.ST917Os44WithSeiralportExpander,
                        ProductModel.ST917Os51WithSeiralportExpander},
                new BarcodeDeviceHolder.BarcodeModel[]{
                        BarcodeModel.TriggedByPin,
                        BarcodeModel.MotorolaSE655,
                        BarcodeModel.MotorolaSE955,
                        BarcodeModel.HoneywellN3680,
                        BarcodeModel.HoneywellN4313,
                        BarcodeModel.NewLandEm3070,
                        BarcodeModel.NewLandEm3096,
                        BarcodeModel.MindeouE966,
                        BarcodeModel.ZebraEm1350,
                        BarcodeModel.NewLandEm3096_115200},
                34,
                60),
        Item2(
                new ProductModel[]{
                        ProductModel.ST908Os44,
                        ProductModel.ST908Os51},
                new BarcodeDeviceHolder.BarcodeModel[]{
                        BarcodeModel.TriggedByPin,
                        BarcodeModel.MotorolaSE655,
                        BarcodeModel.MotorolaSE955,
                        BarcodeModel.HoneywellN3680,
                        BarcodeModel.HoneywellN4313,
                        BarcodeModel.NewLandEm3070,
                        BarcodeModel.NewLandEm3096,
                        BarcodeModel.MindeouE966,
                        BarcodeModel.ZebraEm1350},
                34,
                200),
        Item3(
                new ProductModel[]{
                        ProductModel.ST927},
                new BarcodeDeviceHolder.BarcodeModel[]{
                        BarcodeModel.TriggedByPin,
                        BarcodeModel.MotorolaSE655,
                        BarcodeModel.MotorolaSE955,
                        BarcodeModel.HoneywellN3680,
                        BarcodeModel.HoneywellN4313,
                        BarcodeModel.NewLandEm3070,
                        BarcodeModel.NewLandEm3096,
                        BarcodeModel.MindeouE966,
                        BarcodeModel.ZebraEm1350,
                        BarcodeModel.NewLandEm3096_115200},
                130,
                250),
        /**
         * Same products as Item2 but only NewLandEm3096_115200, which Item2 lacks, so the two
         * never match together.
         */
        Item4(
                new ProductModel[]{
                        ProductModel.ST908Os44,
                        ProductModel.ST908Os51},
                new BarcodeDeviceHolder.BarcodeModel[]{
                        BarcodeModel.NewLandEm3096_115200},
                60,
                100);

        private static final ScanTimingProfile current;
        private final ProductModel[] products;
        private final BarcodeModel[] models;
        private final Integer pieceDelayThreshold;
        private final Integer pieceDelayTimeOut;

        static {
            // Checks every profile. break leaves only the product loop, so when two profiles
            // match, the later one wins.
            ScanTimingProfile[] items = values();
            ScanTimingProfile crrtCfg = null;
            ScanTimingProfile[] len = items;
            int index = 0;

            while (index < len.length) {
                ScanTimingProfile cfg = len[index];
                ProductModel[] cfgProducts = cfg.products;
                int productCount = cfgProducts.length;

                for (int productIndex = 0; productIndex < productCount; ++productIndex) {
                    ProductModel product = cfgProducts[productIndex];
                    if (DeviceHub.getInstance().getProduct() == product && isModelMatched(cfg.models)) {
                        crrtCfg = cfg;
                        break;
                    }
                }

                ++index;
            }

            current = crrtCfg;
            // A product and scanner model outside every profile is rejected here by
            // Check.checkState.
            Check.checkState(current != null, "current product has not been specifed");
            DebugLog.info("BarcodeScanner", "当前的配置时间  pieceDelayThreshold->" + current.pieceDelayThreshold + " pieceDelayTimeOut->" + current.pieceDelayTimeOut);
        }

        private ScanTimingProfile(
                ProductModel[] products,
                BarcodeModel[] models,
                Integer pieceDelayThreshold,
                Integer pieceDelayTimeOut) {
            // Both arrays must be non-empty with no null entries, and threshold and timeout must
            // be both null or both set.
            Check.checkArgument(null != products && products.length != 0);
            ProductModel[] productArray = products;
            int count = productArray.length;

            int index;
            for (index = 0; index < count; ++index) {
                ProductModel model = productArray[index];
                Check.checkArgument(null != model);
            }

            Check.checkArgument(null != models && models.length != 0);
            BarcodeModel[] modelArray = models;
            count = modelArray.length;

            for (index = 0; index < count; ++index) {
                BarcodeModel model1 = modelArray[index];
                Check.checkArgument(null != model1);
            }

            if (null == pieceDelayThreshold) {
                Check.checkArgument(null == pieceDelayTimeOut, "threshold==null,but timeout!=null,is meaningless");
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
            return this.pieceDelayThreshold;
        }

        public final Integer getPieceDelayTimeOut() {
            return this.pieceDelayTimeOut;
        }

        /**
         * True when DeviceHub's scanner build model appears in the array; an empty array gives
         * false.
         */
        private static boolean isModelMatched(BarcodeModel[] models) {
            boolean matched = false;
            BarcodeModel[] modelArray = models;
            int count = modelArray.length;

            for (int index = 0; index < count; ++index) {
                BarcodeModel model = modelArray[index];
                if (DeviceHub.getInstance().getDeviceBase()
                        .getBarcodeDevice().getBuildModel().getModel() == model) {
                    matched = true;
                    break;
                }
            }

            return matched;
        }

        /**
         * Fixed once at class initialisation for the whole process.
         */
        public static final ScanTimingProfile getCurrent() {
            return current;
        }
    }
}
