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

        public static class SymbologyFlags {
            public enum SymbologyFlag {
                SYM_MASK_MIN_LEN, SYM_MASK_MAX_LEN, SYM_MASK_FLAGS, SYMBOLOGY_ENABLE, SYMBOLOGY_CHECK_ENABLE,
                SYMBOLOGY_CHECK_TRANSMIT, SYMBOLOGY_NUM_SYS_TRANSMIT
            }
        }
    }
}
