/*
 * Stand-in for the Honeywell N6603 decoder library that the device's ROM carries (not on any
 * registry). Only the members the app calls are here. There is no imager: a decode hands out the
 * barcodes a test presented with presentBarcode, in order, and times out with RESULT_ERR_NODECODE
 * when none comes; settings are kept and read back as they were set.
 */
package com.hsm.barcode;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HoneywellN6603 {
    private static final HoneywellN6603 INSTANCE = new HoneywellN6603();
    private final LinkedBlockingQueue<byte[]> presented = new LinkedBlockingQueue<>();
    private final Set<DecoderConfigValues.SymbologyID> enabled = EnumSet.noneOf(DecoderConfigValues.SymbologyID.class);
    private boolean connected;
    private byte[] lastBarcode;
    private c listener;

    public static HoneywellN6603 getInstance() {
        return INSTANCE;
    }

    /** What the stand-in's imager sees next: the test's own call. */
    public static void presentBarcode(byte[] barcode) {
        INSTANCE.presented.add(barcode.clone());
    }

    private void checkConnected() throws DecoderException {
        if (!connected) {
            throw new DecoderException(DecoderException.ResultID.RESULT_ERR_NOTCONNECTED);
        }
    }

    public synchronized void connectDecoderLibrary() throws DecoderException {
        connected = true;
    }

    public synchronized void disconnectDecoderLibrary() throws DecoderException {
        connected = false;
    }

    public synchronized void setDecoderListeners(c listener) throws DecoderException {
        this.listener = listener;
    }

    public synchronized void setSymbologyDefaultsAll() throws DecoderException {
        checkConnected();
        enabled.clear();
    }

    public synchronized void enableSymbologyAll() throws DecoderException {
        checkConnected();
        enabled.addAll(EnumSet.allOf(DecoderConfigValues.SymbologyID.class));
    }

    public synchronized void setSymbologyConfig(f config) throws DecoderException {
        checkConnected();
        configs.put(config.a(), config);
        if (config.c().contains(DecoderConfigValues.SymbologyFlags.SymbologyFlag.SYMBOLOGY_ENABLE)) {
            enabled.add(config.a());
        } else {
            enabled.remove(config.a());
        }
    }

    /** Waits up to timeoutMs for a presented barcode and fills result with it. */
    public void waitForDecodeTwo(int timeoutMs, b result) throws DecoderException {
        checkConnected();
        byte[] barcode;
        try {
            barcode = presented.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new DecoderException(DecoderException.ResultID.RESULT_ERR_CANCEL);
        }
        if (barcode == null) {
            throw new DecoderException(DecoderException.ResultID.RESULT_ERR_NODECODE);
        }
        synchronized (this) {
            lastBarcode = barcode;
        }
        result.data = barcode;
    }

    public synchronized byte[] getBarcodeByteData() throws DecoderException {
        checkConnected();
        return lastBarcode == null ? new byte[0] : lastBarcode.clone();
    }

    // Settings kept as they are set, each read back as it was set.
    private final java.util.Map<String, Object> settings = new java.util.HashMap<>();
    private final java.util.Map<DecoderConfigValues.SymbologyID, f> configs = new java.util.HashMap<>();
    private long lastDecodeStart;
    private int lastDecodeTime;

    private synchronized Object setting(String key, Object fallback) {
        Object value = settings.get(key);
        return value == null ? fallback : value;
    }

    private synchronized void set(String key, Object value) throws DecoderException {
        checkConnected();
        settings.put(key, value);
    }

    public String getErrorMessage(DecoderException.ResultID id) throws DecoderException {
        return id.name();
    }

    /** The stand-in's engine answers with these fixed identities and limits. */
    public int getMaxMessageLength() throws DecoderException {
        return 4096;
    }

    public java.io.Serializable getEngineID() throws DecoderException {
        checkConnected();
        return "stand-in";
    }

    public java.io.Serializable getEngineType() throws DecoderException {
        checkConnected();
        return "stand-in";
    }

    public int getPSOCMajorRev() throws DecoderException {
        return 1;
    }

    public int getPSOCMinorRev() throws DecoderException {
        return 0;
    }

    public String getEngineSerialNumber() throws DecoderException {
        return "stand-in";
    }

    public String getAPIRevision() throws DecoderException {
        return "stand-in";
    }

    public String getDecoderRevision() throws DecoderException {
        return "stand-in";
    }

    public String getControlLogicRevision() throws DecoderException {
        return "stand-in";
    }

    public String getScanDriverRevision() throws DecoderException {
        return "stand-in";
    }

    public e getImagerProperties() throws DecoderException {
        checkConnected();
        return new e();
    }

    /** No imager: the last image is what setLastImage gave. */
    public byte[] getLastImage(d attributes) throws DecoderException {
        return (byte[]) setting("lastImage", new byte[0]);
    }

    public void setLastImage(byte[] image, int width, int height) throws DecoderException {
        set("lastImage", image);
    }

    public void getIQImage(IQImagingProperties properties, android.graphics.Bitmap bitmap) throws DecoderException {
        checkConnected();
    }

    public void getSingleFrame(android.graphics.Bitmap bitmap) throws DecoderException {
        checkConnected();
    }

    public void getPreviewFrame(android.graphics.Bitmap bitmap) throws DecoderException {
        checkConnected();
    }

    public void setDecodeWindowMode(DecodeWindowing.DecodeWindowMode mode) throws DecoderException {
        set("decodeWindowMode", mode);
    }

    public DecodeWindowing.DecodeWindowMode getDecodeWindowMode() throws DecoderException {
        return (DecodeWindowing.DecodeWindowMode) setting("decodeWindowMode", DecodeWindowing.DecodeWindowMode.DECODE_WINDOW_MODE_DISABLED);
    }

    public void setDecodeWindow(DecodeWindowing.a window) throws DecoderException {
        set("decodeWindow", window);
    }

    public DecodeWindowing.a getDecodeWindow() throws DecoderException {
        return (DecodeWindowing.a) setting("decodeWindow", new DecodeWindowing.a(0, 0, 0, 0));
    }

    public DecodeWindowing.b getDecodeWindowLimits() throws DecoderException {
        return new DecodeWindowing.b();
    }

    public void setShowDecodeWindow(DecodeWindowing.DecodeWindowShowWindow show) throws DecoderException {
        set("showDecodeWindow", show);
    }

    public DecodeWindowing.DecodeWindowShowWindow getShowDecodeWindow() throws DecoderException {
        return (DecodeWindowing.DecodeWindowShowWindow) setting("showDecodeWindow", DecodeWindowing.DecodeWindowShowWindow.DECODE_WINDOW_SHOW_OFF);
    }

    public synchronized void enableSymbology(DecoderConfigValues.SymbologyID id) throws DecoderException {
        checkConnected();
        enabled.add(id);
    }

    public synchronized void disableSymbology(DecoderConfigValues.SymbologyID id) throws DecoderException {
        checkConnected();
        enabled.remove(id);
    }

    public synchronized void disableSymbologyAll() throws DecoderException {
        checkConnected();
        enabled.clear();
    }

    public synchronized void setSymbologyDefaults(DecoderConfigValues.SymbologyID id) throws DecoderException {
        checkConnected();
        configs.remove(id);
        enabled.remove(id);
    }

    public synchronized f getSymbologyConfig(DecoderConfigValues.SymbologyID id) throws DecoderException {
        f config = configs.get(id);
        return config == null ? getSymbologyConfigDefaults(id) : config;
    }

    public f getSymbologyConfigDefaults(DecoderConfigValues.SymbologyID id) throws DecoderException {
        return new f(id, EnumSet.noneOf(DecoderConfigValues.SymbologyFlags.SymbologyFlag.class),
                EnumSet.noneOf(DecoderConfigValues.SymbologyFlags.SymbologyFlag.class), getSymbologyMinRange(id), getSymbologyMaxRange(id));
    }

    public int getSymbologyMinRange(DecoderConfigValues.SymbologyID id) throws DecoderException {
        return 0;
    }

    public int getSymbologyMaxRange(DecoderConfigValues.SymbologyID id) throws DecoderException {
        return 4096;
    }

    public void setLightsMode(DecoderConfigValues.LightsMode mode) throws DecoderException {
        set("lightsMode", mode);
    }

    public DecoderConfigValues.LightsMode getLightsMode() throws DecoderException {
        return (DecoderConfigValues.LightsMode) setting("lightsMode", DecoderConfigValues.LightsMode.ILLUM_AIM_ON);
    }

    public void setDecodeAttemptLimit(int limit) throws DecoderException {
        set("decodeAttemptLimit", limit);
    }

    public void setOCRTemplates(Set<DecoderConfigValues.OCRTemplate> templates) throws DecoderException {
        set("ocrTemplates", new HashSet<>(templates));
    }

    @SuppressWarnings("unchecked")
    public Set<DecoderConfigValues.OCRTemplate> getOCRTemplates() throws DecoderException {
        return (Set<DecoderConfigValues.OCRTemplate>) setting("ocrTemplates", new HashSet<DecoderConfigValues.OCRTemplate>());
    }

    public void setOCRUserTemplate(byte[] template) throws DecoderException {
        set("ocrUserTemplate", template);
    }

    public byte[] getOCRUserTemplate() throws DecoderException {
        return (byte[]) setting("ocrUserTemplate", new byte[0]);
    }

    public void setOCRMode(DecoderConfigValues.OCRMode mode) throws DecoderException {
        set("ocrMode", mode);
    }

    public DecoderConfigValues.OCRMode getOCRMode() throws DecoderException {
        return (DecoderConfigValues.OCRMode) setting("ocrMode", DecoderConfigValues.OCRMode.OCR_OFF);
    }

    public byte getBarcodeCodeID() throws DecoderException {
        return (byte) (getBarcodeByteData().length == 0 ? 0 : 1);
    }

    public byte getBarcodeAimID() throws DecoderException {
        return 0;
    }

    public byte getBarcodeAimModifier() throws DecoderException {
        return 0;
    }

    public int getBarcodeLength() throws DecoderException {
        return getBarcodeByteData().length;
    }

    public String getBarcodeData() throws DecoderException {
        return new String(getBarcodeByteData());
    }

    public synchronized int getLastDecodeTime() throws DecoderException {
        return lastDecodeTime;
    }

    public void startScanning() throws DecoderException {
        set("scanning", Boolean.TRUE);
    }

    public void stopScanning() throws DecoderException {
        set("scanning", Boolean.FALSE);
    }

    public int getImageWidth() throws DecoderException {
        return new e().d();
    }

    public int getImageHeight() throws DecoderException {
        return new e().c();
    }

    public void setExposureMode(ExposureValues.b mode) throws DecoderException {
        set("exposureMode", mode);
    }

    public ExposureValues.b getExposureMode() throws DecoderException {
        return (ExposureValues.b) setting("exposureMode", ExposureValues.b.HHP_EXPOSURE_MODE_AUTO);
    }

    public void setExposureSettings(ExposureValues.c exposure) throws DecoderException {
        set("exposureSettings", exposure);
    }

    public ExposureValues.c getExposureSettings() throws DecoderException {
        return (ExposureValues.c) setting("exposureSettings", new ExposureValues.c());
    }

    /** Fills options with the options set last. */
    public void getDecodeOptions(a options) throws DecoderException {
        a kept = (a) setting("decodeOptions", options);
        options.videoReverse = kept.videoReverse;
        options.attemptLimit = kept.attemptLimit;
        options.multiReadCount = kept.multiReadCount;
    }

    public void setDecodeOptions(a options) throws DecoderException {
        set("decodeOptions", new a(options.d(), options.e(), options.h()));
    }

    public int getDecodeParameter(int tag) throws DecoderException {
        return (Integer) setting("parameter." + tag, 0);
    }

    public void setDecodeParameter(int tag, int value) throws DecoderException {
        set("parameter." + tag, value);
    }

    /** Raises the error numbered errnum, as the library's own test hook does. */
    public void Thrower(int errnum) throws DecoderException {
        throw new DecoderException(DecoderException.ResultID.values()[errnum]);
    }

    /** Decode options: video reverse, attempt limit, multi-read count. */
    public static class a {
        private int videoReverse;
        private int attemptLimit;
        private int multiReadCount;

        public a(int videoReverse, int attemptLimit, int multiReadCount) {
            this.videoReverse = videoReverse;
            this.attemptLimit = attemptLimit;
            this.multiReadCount = multiReadCount;
        }

        public int d() {
            return videoReverse;
        }

        public int e() {
            return attemptLimit;
        }

        public int h() {
            return multiReadCount;
        }
    }

    /** Image attributes: size, exposure, gain, illumination and its maximum. */
    public static class d {
        public d(int size, int exposure, int gain, int illumination, int illuminationMax) {
        }
    }

    /** The stand-in imager's properties. */
    public static class e {
        public int a() {
            return 1;
        }

        public java.io.Serializable b() {
            return "stand-in";
        }

        public int c() {
            return 480;
        }

        public int d() {
            return 640;
        }

        public int e() {
            return 8;
        }

        public int f() {
            return 0;
        }

        public int g() {
            return 0;
        }

        public int h() {
            return 0;
        }

        public int i() {
            return 8;
        }

        public int j() {
            return 0;
        }

        public int k() {
            return 1;
        }

        public int l() {
            return 1;
        }

        public int m() {
            return 0;
        }

        public String n() {
            return "stand-in";
        }

        public int o() {
            return 0;
        }

        public int p() {
            return 0;
        }

        public int q() {
            return 0;
        }

        public int r() {
            return 0;
        }

        public int s() {
            return 0;
        }

        public String t() {
            return "stand-in";
        }
    }

    public static class IQImagingProperties {
        public IQImagingProperties(int aspectRatio, int xOffset, int yOffset, int width, int height, int resolution, int format) {
        }
    }

    public static class DecodeWindowing {
        public enum DecodeWindowMode {
            DECODE_WINDOW_MODE_DISABLED, DECODE_WINDOW_MODE_FIELD_OF_VIEW, DECODE_WINDOW_MODE_SUBIMAGE
        }

        public enum DecodeWindowShowWindow {
            DECODE_WINDOW_SHOW_OFF, DECODE_WINDOW_SHOW_ON
        }

        /** A window: upper-left and lower-right corners. */
        public static class a {
            private final int upperLeftX;
            private final int upperLeftY;
            private final int lowerRightX;
            private final int lowerRightY;

            public a(int upperLeftX, int upperLeftY, int lowerRightX, int lowerRightY) {
                this.upperLeftX = upperLeftX;
                this.upperLeftY = upperLeftY;
                this.lowerRightX = lowerRightX;
                this.lowerRightY = lowerRightY;
            }

            public int a() {
                return upperLeftX;
            }

            public int b() {
                return upperLeftY;
            }

            public int c() {
                return lowerRightX;
            }

            public int d() {
                return lowerRightY;
            }
        }

        /** The window's limits: the stand-in imager's whole frame. */
        public static class b {
            public int a() {
                return 0;
            }

            public int b() {
                return 639;
            }

            public int c() {
                return 0;
            }

            public int d() {
                return 479;
            }

            public int e() {
                return 0;
            }

            public int f() {
                return 639;
            }

            public int g() {
                return 0;
            }

            public int h() {
                return 479;
            }
        }
    }

    public static class ExposureValues {
        public enum b {
            HHP_EXPOSURE_MODE_FIXED, HHP_EXPOSURE_MODE_AUTO, HHP_EXPOSURE_MODE_CONTEXT_SENSITIVE
        }

        /** Exposure settings, read back as set. */
        public static class c {
            private boolean conformImage;
            private int conformTries;
            private int fixedExposure;
            private int fixedFrameRate;
            private int fixedGain;
            private int targetAcceptGap;
            private int targetPercentile;
            private int targetValue;
            private int maxExposure;
            private int maxGain;

            public c() {
            }

            public void a(boolean value) {
                conformImage = value;
            }

            public boolean h() {
                return conformImage;
            }

            public void h(int value) {
                conformTries = value;
            }

            public int i() {
                return conformTries;
            }

            public void l(int value) {
                fixedExposure = value;
            }

            public int m() {
                return fixedExposure;
            }

            public void n(int value) {
                fixedFrameRate = value;
            }

            public int o() {
                return fixedFrameRate;
            }

            public void m(int value) {
                fixedGain = value;
            }

            public int n() {
                return fixedGain;
            }

            public void d(int value) {
                targetAcceptGap = value;
            }

            public int d() {
                return targetAcceptGap;
            }

            public void c(int value) {
                targetPercentile = value;
            }

            public int c() {
                return targetPercentile;
            }

            public void b(int value) {
                targetValue = value;
            }

            public int b() {
                return targetValue;
            }

            public void e(int value) {
                maxExposure = value;
            }

            public int e() {
                return maxExposure;
            }

            public void f(int value) {
                maxGain = value;
            }

            public int f() {
                return maxGain;
            }
        }
    }

    /** The decoder's callbacks: a() whether to keep decoding, b() whether to read several. */
    public abstract static class c {
        public abstract boolean a();

        public abstract boolean b();
    }

    /** One decoded barcode. */
    public static class b {
        private byte[] data = new byte[0];

        public b() {
        }

        public String a() {
            return new String(data);
        }

        /** The code id: 0 when nothing was decoded. */
        public byte b() {
            return (byte) (data.length == 0 ? 0 : 1);
        }

        /** The AIM id and modifier: none from the stand-in. */
        public byte c() {
            return 0;
        }

        public byte d() {
            return 0;
        }

        public int e() {
            return data.length;
        }

        public byte[] f() {
            return data.clone();
        }

        @Override
        public String toString() {
            return a();
        }
    }

    /** One symbology's configuration: id, the flags it changes (mask), their values, length range. */
    public static class f {
        private final DecoderConfigValues.SymbologyID id;
        private final Set<DecoderConfigValues.SymbologyFlags.SymbologyFlag> mask;
        private final Set<DecoderConfigValues.SymbologyFlags.SymbologyFlag> flags;
        private final int min;
        private final int max;

        public f(DecoderConfigValues.SymbologyID id, Set<DecoderConfigValues.SymbologyFlags.SymbologyFlag> mask,
                 Set<DecoderConfigValues.SymbologyFlags.SymbologyFlag> flags, int min, int max) {
            this.id = id;
            this.mask = new HashSet<>(mask);
            this.flags = new HashSet<>(flags);
            this.min = min;
            this.max = max;
        }

        public DecoderConfigValues.SymbologyID a() {
            return id;
        }

        public Set<DecoderConfigValues.SymbologyFlags.SymbologyFlag> b() {
            return mask;
        }

        public Set<DecoderConfigValues.SymbologyFlags.SymbologyFlag> c() {
            return flags;
        }

        public int d() {
            return min;
        }

        public int e() {
            return max;
        }
    }

    public static class DecoderException extends Exception {
        private final ResultID resultID;

        public DecoderException(ResultID resultID) {
            super(resultID.name());
            this.resultID = resultID;
        }

        public ResultID a() {
            return resultID;
        }

        public enum ResultID {
            RESULT_SUCCESS, RESULT_INITIALIZE, RESULT_ERR_BADREGION, RESULT_ERR_BADSMARTIMAGE, RESULT_ERR_CANCEL,
            RESULT_ERR_DRIVER, RESULT_ERR_ENGINEBUSY, RESULT_ERR_EXCEPTION, RESULT_ERR_EXMFILE_INVALID,
            RESULT_ERR_LOAD_EXMFILE, RESULT_ERR_MEMORY, RESULT_ERR_MISSING_EXMSECTION, RESULT_ERR_NODATA,
            RESULT_ERR_NODECODE, RESULT_ERR_NOIMAGE, RESULT_ERR_NORESPONSE, RESULT_ERR_NOTCONNECTED,
            RESULT_ERR_NOTRIGGER, RESULT_ERR_PARAMETER, RESULT_ERR_PROCESSING_EXMSECTION,
            RESULT_ERR_SMARTIMAGETOOLARGE, RESULT_ERR_THREAD, RESULT_ERR_TOO_MUCH_INTERPOLATION,
            RESULT_ERR_UNSUPPORTED, RESULT_ERR_UNSUPPORTED_IQ_BARCODE, RESULT_ERR_WRONGRESULTSTRUCT
        }
    }

    public static class DecoderConfigValues {
        public enum SymbologyID {
            SYM_AZTEC, SYM_CODABAR, SYM_CODE11, SYM_CODE128, SYM_CODE39, SYM_CODE93, SYM_COMPOSITE, SYM_DATAMATRIX,
            SYM_EAN8, SYM_EAN13, SYM_INT25, SYM_MAXICODE, SYM_MICROPDF, SYM_PDF417, SYM_POSTNET, SYM_QR, SYM_RSS,
            SYM_UPCA, SYM_UPCE0, SYM_UPCE1, SYM_ISBT, SYM_BPO, SYM_CANPOST, SYM_AUSPOST, SYM_IATA25, SYM_CODABLOCK,
            SYM_JAPOST, SYM_PLANET, SYM_DUTCHPOST, SYM_MSI, SYM_TLCODE39, SYM_TRIOPTIC, SYM_CODE32, SYM_STRT25,
            SYM_MATRIX25, SYM_CHINAPOST, SYM_KOREAPOST, SYM_TELEPEN, SYM_COUPONCODE, SYM_USPS4CB, SYM_IDTAG,
            SYM_GS1_128, SYM_HANXIN, SYM_GRIDMATRIX, SYM_US_POSTALS1
        }

        public enum LightsMode {
            ILLUM_AIM_OFF, AIMER_ONLY, ILLUM_ONLY, ILLUM_AIM_ON
        }

        public enum OCRMode {
            OCR_OFF, OCR_NORMAL_VIDEO, OCR_INVERSE, OCR_BOTH
        }

        public enum OCRTemplate {
            USER, PASSPORT, ISBN, PRICE_FIELD, MICRE13B
        }

        public static class SymbologyFlags {
            public enum SymbologyFlag {
                SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS, SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE,
                SYMBOLOGY_CHECK_TRANSMIT, SYMBOLOGY_NUM_SYS_TRANSMIT
            }
        }
    }
}
