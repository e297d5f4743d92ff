/*
 * Barcode worker for a Zebra SE4750 engine that scans through the shared BarcodeScanner on a
 * background task, once per press or in a loop. init opens devices and starts the scanner, showing
 * a system alert on failure; uninit cancels any task, waits for it, releases the scanner when
 * isBusy() holds, then releases the devices. Key presses are gated only by whether a task is still
 * running.
 */
package com.ralvivan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.WindowManager;

import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.BarcodeKeyManager.OutputMode;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ZebraSe4750ContinuousWorker extends BarcodeWorker {

    private static final String workerTag = "WorkerZebraSe4750Continus";
    /**
     * Future of the latest scan task; package-private, and null before the first press.
     */
    Future scanFuture;

	@Override
	public synchronized void init() {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "init");

		initDevices();
		try {
			boolean t;
			// A false result shows the dialog but init returns normally; an InterruptedException
			// prints a trace only.
			if (!(t = BarcodeScanner.getInstance().startScan())) {

				AlertDialog.Builder adb = new AlertDialog.Builder(context);
				adb.setTitle(R.string.tip);
				adb.setMessage(R.string.strFailedInitializeBarcodeFunction_PleaseCheckOrTryAgain);
				adb.setPositiveButton(R.string.strOk, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog ad = adb.create();
				// The system-alert window type lets the dialog appear without an activity window
				// behind it.
				ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				ad.show();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public synchronized void updateSettings(String prefix, String suffix, int endMarkKeyCode, boolean isSoundEnabled, boolean isVerbrateEnbled) {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "onSettingsMyBeChanged");

		this.prefix = prefix;
		this.suffix = suffix;
		this.endMarkKeyCode = endMarkKeyCode;
		this.soundEnabled = isSoundEnabled;
		this.vibrateEnabled = isVerbrateEnbled;

		stopScanning();
	}

	@Override
	public synchronized void stopScanning() {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "stopScanning");

		Future temp = scanFuture;
		if (temp != null && !temp.isDone()){
			temp.cancel(true);
		}

	}

	@Override
	public synchronized void onScanKeyDown(final boolean isContinus) {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "onScanKeyDown");

		// A continuous press toggles, cancelling a running loop; a single press while a task runs
		// is dropped.
		if (scanFuture != null && !scanFuture.isDone()) {
			if (DebugLog.isEnabled())
				DebugLog.verbose(workerTag, "onScanKeyDown busy cancel");
			if (isContinus) {
				scanFuture.cancel(true);
			}
			return;
		}
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "onScanKeyDown submit");
		// A task that starts before submit returns sees null here, not the last finished one.
		scanFuture = null;
		scanFuture = BackgroundTasks.submit(new Runnable() {
			public void run() {
				// Without isBusy() true the task returns at once, before the try, so not even the
				// exit log runs.
				if (!BarcodeScanner.getInstance().isBusy()) {
					if (DebugLog.isEnabled())
						DebugLog.verbose(workerTag, "onScanKeyDown :StBarcodeScanner.getInstance().isInited()==false return");
					return;
				}
				try {
					if (isContinus) {
						Thread ctThread = Thread.currentThread();
						while (!ctThread.isInterrupted()) {
							// Inside the running task, isDone turns true only through
							// cancellation, giving a stop signal beside the interrupt.
							if(scanFuture!=null&&scanFuture.isDone()){
								ctThread.interrupt();
								if (DebugLog.isEnabled())
									DebugLog.verbose(workerTag, "onScanKeyDown : scanFuture is done and cannot scan");
								return;
							}
							try {
								scanAndDeliver();
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
							// SystemClock.sleep ignores interrupts until 500 ms pass, then keeps
							// the flag set, so the loop test stops it.
							SystemClock.sleep(500);
						}
					} else {
						scanAndDeliver();
					}
				} catch (Exception e) {
					if (DebugLog.isEnabled())
						e.printStackTrace();
				} finally {
					if (DebugLog.isEnabled())
						DebugLog.error(workerTag, "ContinousScanning process exit");
				}
			}
		});
	}

	@Override
	public synchronized void uninit() {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "uninit");

		Future temp = scanFuture;
		// Holding the lock while waiting keeps onScanKeyDown from submitting a new task during
		// teardown.
		if (temp != null && !temp.isDone()) {
			temp.cancel(true);
			try {
				// get() on a cancelled future waits for the task to end, then throws
				// CancellationException. It is caught so teardown continues.
				temp.get();
			} catch ( InterruptedException |ExecutionException |CancellationException e) {
				if (DebugLog.isEnabled())
					e.printStackTrace();
			}
		}

		if (BarcodeScanner.getInstance().isBusy()) {
			BarcodeScanner.getInstance().release();
		}
		releaseDevices();
	}

	public ZebraSe4750ContinuousWorker(Context contxt, String prefix, String suffix, int endMarkKeyCode, boolean isSoundEnabled, boolean isVerbrateEnbled,
			OutputMode display, String codeFormat) {
		super(contxt, prefix, suffix, endMarkKeyCode, isSoundEnabled, isVerbrateEnbled, display, codeFormat);
	}
}
