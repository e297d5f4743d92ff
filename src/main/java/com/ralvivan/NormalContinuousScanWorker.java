/*
 * Barcode worker that reads through the shared BarcodeScanner on a background task, once per key
 * press or in a loop. Each press is handled under the object lock: if a task is still running, a
 * continuous press cancels it and a single press is dropped; otherwise a new task is submitted and
 * its Future kept in scanFuture. stopScanning and updateSettings cancel without waiting, while
 * uninit cancels and waits before releasing devices.
 */
package com.ralvivan;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;

import com.ralvivan.barcode.helper.BarcodeKeyManager.OutputMode;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class NormalContinuousScanWorker extends BarcodeWorker {

    private static final String workerTag = "WorkerNormalContinous";
    /**
     * Future of the latest submitted scan task; null before the first press and briefly while a
     * new one is submitted.
     */
    private Future scanFuture;

    @Override
	public synchronized void init() {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "init");

		initDevices();
	}

	public synchronized void updateSettings(String prefix, String suffix, int endMarkKeyCode, boolean isSoundEnabled, boolean isVerbrateEnbled) {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "onSettingsMyBeChanged");
		this.prefix = prefix;
		this.suffix = suffix;
		this.endMarkKeyCode = endMarkKeyCode;
		this.soundEnabled = isSoundEnabled;
		this.vibrateEnabled = isVerbrateEnbled;

		// Cancelling the running loop means the next press starts a fresh task that reads the new
		// values.
		stopScanning();
	}

	@Override
	public synchronized void stopScanning() {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "stopScanning");

		Future temp = scanFuture;
		if (temp != null && !temp.isDone()) {
			temp.cancel(true);
		}
	}

	@Override
	public synchronized void onScanKeyDown(final boolean isContinus) {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "onScanKeyDown");

		// Example: a continuous press starts the loop, a second continuous press cancels it, and a
		// single press while it runs is ignored.
		if( scanFuture!=null && !scanFuture.isDone()){
			if (isContinus) {
				scanFuture.cancel(true);
			}
			return ;
		}

		// A task that starts before submit returns sees null here, not the last finished one.
		scanFuture = null;
		scanFuture = BackgroundTasks.submit(new Runnable() {
			public void run() {
				try {
					if (isContinus) {
						Thread ctThread = Thread.currentThread();
						while (!ctThread.isInterrupted()) {
							// While this task runs, isDone becomes true only once its own future
							// is cancelled, giving a second stop signal beside the interrupt.
							if(scanFuture!=null&&scanFuture.isDone()){
								ctThread.interrupt();
								if (DebugLog.isEnabled())
									DebugLog.verbose(workerTag, "onScanKeyDown : scanFuture is done and cannot scan");
								return ;
							}
							try {
								scanAndDeliver();
							} catch (InterruptedException e) {
								if (DebugLog.isEnabled())
									e.printStackTrace();
								return;
							}
							// Half-second pause between reads; SystemClock.sleep does not throw,
							// and an interrupt received meanwhile stays set, so the loop test ends
							// it.
							SystemClock.sleep(500);
						}
					} else {
						scanAndDeliver();
					}
				} catch (Exception e) {
					if (DebugLog.isEnabled()) {
						DebugLog.error(workerTag, "ContinousScanning process exit");
					}
					if (DebugLog.isEnabled()) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public synchronized void uninit() {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "uninit");

		Future temp = scanFuture;
		if (temp != null && !temp.isDone()) {
			temp.cancel(true);
			// get() on a cancelled future waits for the task to end, then throws
			// CancellationException. It is caught here so teardown still reaches releaseDevices.
			try {
				temp.get();
			} catch ( InterruptedException |ExecutionException |CancellationException e) {
				if (DebugLog.isEnabled())
					e.printStackTrace();
			}
		}

		releaseDevices();
	}
	@Override
	public byte[] scanBytes() throws InterruptedException {

        final BarcodeScanner.ScannedBarcode barcode = BarcodeScanner.getInstance().scanBarcode();
		return barcode != null ? barcode.getData() : null;
	}

	public NormalContinuousScanWorker(Context contxt, String prefix, String suffix, int endMarkKeyCode, boolean isSoundEnabled, boolean isVerbrateEnbled,
			OutputMode display, String codeFormat) {
		super(contxt, prefix, suffix, endMarkKeyCode, isSoundEnabled, isVerbrateEnbled, display, codeFormat);

        if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "contractor");

        // A null context reaching this check is rejected before the clipboard service is fetched
        // from it.
        if (contxt == null)
            throw new IllegalArgumentException();
		this.context = contxt;
		this.clipboardManager = (ClipboardManager) contxt.getSystemService(Context.CLIPBOARD_SERVICE);

		this.prefix = prefix;
		this.suffix = suffix;
		this.endMarkKeyCode = endMarkKeyCode;
		this.soundEnabled = isSoundEnabled;
		this.vibrateEnabled = isVerbrateEnbled;
		this.outputMode = display;
		this.codeFormat = codeFormat;
	}
}
