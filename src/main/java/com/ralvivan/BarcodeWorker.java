/*
 * Base for barcode workers: it holds delivery settings, a vibrator and a sound player, and turns
 * one hardware scan into text delivered by the chosen output mode. Subclasses call initDevices
 * before scanning and releaseDevices when done, and isReady is true only between those calls.
 * scanBytes installs a one-shot listener on the shared BarcodeScanner singleton and blocks up to
 * three seconds for a barcode. scanAsString decodes the bytes with the given charset.
 * scanAndDeliver trims the text, wraps it in prefix and suffix, sends it to the cursor, clipboard
 * or a broadcast, then gives sound and vibration feedback.
 */
package com.ralvivan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.ralvivan.barcode.helper.BarcodeKeyManager;
import com.ralvivan.barcode.helper.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BarcodeWorker {

    Context context;
    Vibrator vibrator;
    SoundPlayer soundPlayer;
    ClipboardManager clipboardManager;
    /**
     * Text placed before and after every trimmed scan result in scanAndDeliver; subclasses may
     * replace these at runtime.
     */
    String prefix;
    String suffix;
    /**
     * Key code passed with the text to TextBroadcaster.appendText, used only in Cursor mode.
     */
    int endMarkKeyCode;
    boolean soundEnabled;
    boolean vibrateEnabled;
    BarcodeKeyManager.OutputMode outputMode;
    /**
     * Charset name handed to new String(bytes, codeFormat); an unknown name makes scanAsString
     * throw UnsupportedEncodingException, which scanAndDeliver swallows.
     */
    String codeFormat;

    private static final String LOG_TAG = "WorkerAbstract";

    /**
     * Intent action and extra key used in Broadcast mode; receivers read the delivered text from
     * SCAN_RESULT_EXTRA.
     */
    public static final String SCAN_ACTION = "com.ralvivan.barcode.scan.action";
    public static final String SCAN_RESULT_EXTRA = "scanResult";

    public BarcodeWorker(Context context, String prefix, String suffix, int endMarkKeyCode, boolean soundEnabled, boolean vibrateEnabled, BarcodeKeyManager.OutputMode outputMode, String codeFormat) {
        this.context = context;
        this.vibrator = vibrator;
        this.soundPlayer = soundPlayer;
        this.clipboardManager = clipboardManager;
        this.prefix = prefix;
        this.suffix = suffix;
        this.endMarkKeyCode = endMarkKeyCode;
        this.soundEnabled = soundEnabled;
        this.vibrateEnabled = vibrateEnabled;
        this.outputMode = outputMode;
        this.codeFormat = codeFormat;
        // The clipboard service is fetched here, so context must be non-null at construction; the
        // vibrator and sound player stay null until initDevices.
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }


    abstract public void init();

    abstract public void uninit();

    /**
     * A worker can be initialised only once: soundPlayer acts as the guard and releaseDevices
     * never sets it back to null, so calling this again after a release still throws
     * IllegalStateException.
     */
    public void initDevices() {
        if (soundPlayer != null) {
            throw new IllegalStateException("当前对象只能初始化一次,请生成新对象使用");
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        soundPlayer = SoundPlayer.create(context, R.raw.barcodeaudiosucced);
    }

    /**
     * Clears the vibrator but keeps the released sound player reference, so afterwards isReady is
     * false and isStateConsistent is false too.
     */
    public void releaseDevices() {
        vibrator = null;
        soundPlayer.release();
    }

    abstract public void stopScanning();

    /**
     * True only after initDevices and before releaseDevices; synchronized so it reads both fields
     * under the same monitor that subclass synchronized methods hold.
     */
    public synchronized boolean isReady() {
        return vibrator != null && soundPlayer != null;
    }

    /**
     * 判断当前状态是否一致,不一致说明释放不完整
     */
    public synchronized boolean isStateConsistent() {
        // Both set after initDevices, or both null before it; any mix, such as after
        // releaseDevices, returns false.
        return (vibrator == null && soundPlayer == null) || (vibrator != null && soundPlayer != null);
    }

    //扫码并播放声音
    public abstract void onScanKeyDown(boolean isContinuous);

    /**
     * @return 返回扫出的字符串的字节
     * @Preparation 使用者必须保证对象已经初始化
     */
    public byte[] scanBytes() throws InterruptedException {
        // Fails fast with IllegalStateException when the shared scanner is not busy;
        // scanAndDeliver catches that and delivers nothing.
        if (!BarcodeScanner.getInstance().isBusy()) {
            throw new IllegalStateException("this method must be called when the device is inited");
        }

        // Holder shared between the scanner's callback thread and this caller; it also serves as
        // the monitor for the wait and notify handshake.
        final AtomicReference<byte[]> result = new AtomicReference<>();
        BarcodeScanner.ScannerDriver.ScanListener scanOnceListener = new BarcodeScanner.ScannerDriver.ScanListener() {
            @Override
            public void onBarcodeScanned(BarcodeScanner.ScannerDriver.Barcode barcode) {
                if (DebugLog.isEnabled())
                    DebugLog.debug(LOG_TAG, "BsmUnknownOnNewBarcodeScannedListenerScanOnce ", barcode);
                // Only the first barcode is kept; later callbacks during the same call are ignored
                // once a value is set.
                if (result.get() == null) {
                    synchronized (result) {
                        result.set(barcode.getBytes());
                        // Wakes the caller blocked in result.wait below.
                        result.notifyAll();
                    }
                }
            }
        };
        // The one-shot listener is handed to the shared scanner before the stop call below, so a
        // barcode reported from then on reaches result.
        BarcodeScanner.getInstance().setListener(scanOnceListener);
        BarcodeScanner.getInstance().stop();
        try {
            // Checking result inside the lock covers a callback that fired before this block: the
            // value is taken directly instead of waiting. Otherwise it waits at most 3000 ms (1000
            // * 3) and returns null if nothing arrived.
            synchronized (result) {
                byte[] ret = result.get();
                if (ret == null) {
                    result.wait(1000 * 3); // timeout
                    ret = result.get(); // may be null
                }
                return ret;
            }
        } finally {
            // Runs on every path, including a timeout and an InterruptedException from wait, so
            // stopScan is always called.
            BarcodeScanner.getInstance().stopScan();
        }

    }

    /**
     * @return 返回扫出的字符串
     * @Preparation 使用者必须保证对象已经初始化
     */
    protected String scanAsString(String codeFormat) throws UnsupportedEncodingException, InterruptedException {
        // Null from scanBytes, meaning a timeout, passes through as null without decoding.
        byte[] bytes = scanBytes();
        String ret = null;
        if (bytes != null) {
            ret = new String(bytes, codeFormat);
            if (DebugLog.isEnabled())
                DebugLog.debug(LOG_TAG, "scan :ret: ", ret);
            if (DebugLog.isEnabled())
                DebugLog.debug(LOG_TAG, "code format :", codeFormat);
        }
        return ret;
    }

    protected void scanAndDeliver() throws InterruptedException {
        if (DebugLog.isEnabled())
            DebugLog.debug(LOG_TAG, "onHardKeyDown_Scan_RunInHandler pre");
        try {
            String scannedResult = scanAsString(codeFormat);
            if (scannedResult == null) {
                if (DebugLog.isEnabled())
                    DebugLog.debug(LOG_TAG, "onHardKeyDown_Scan_RunInHandler pst:null");
                } else {
                // Trimming happens before wrapping, so whitespace in prefix and suffix is kept:
                // prefix "[" and suffix "]" with a scan of " 123 " give "[123]".
                scannedResult = scannedResult.trim();
                final String text = prefix + scannedResult + suffix;
                // Cursor types the text followed by endMarkKeyCode, Clipboard replaces the primary
                // clip with an unlabeled plain-text clip, and Broadcast sends SCAN_ACTION with the
                // text in SCAN_RESULT_EXTRA. Any other mode delivers nothing but still gets
                // feedback below.
                switch (outputMode) {
                    case Cursor:
                        TextBroadcaster.appendText(context, text, endMarkKeyCode);
                        break;
                    case Clipboard:
                        this.clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
                        break;
                    case Broadcast:
                        Intent intent = new Intent(SCAN_ACTION);
                        intent.putExtra(SCAN_RESULT_EXTRA, text);
                        context.sendBroadcast(intent);
                        break;
                    default:
                        // do nothing
                }
                // Feedback follows only a non-null scan; a sound failure is printed and does not
                // skip the vibration step.
                if (soundEnabled) {
                    try {
                        soundPlayer.playIfAudible();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (vibrateEnabled && vibrator.hasVibrator()) {
                    // Vibrates for 100 ms.
                    vibrator.vibrate(100);
                }
                if (DebugLog.isEnabled())
                    DebugLog.debug(LOG_TAG, "onHardKeyDown_Scan_RunInHandler pst:" + scannedResult);
            }
        } catch (IllegalStateException e) {
            if (DebugLog.isEnabled())
                e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            if (DebugLog.isEnabled())
                e.printStackTrace();
        }
    }
}
