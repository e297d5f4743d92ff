/*
 * Barcode worker for a Zebra SE2100 engine that scans through the shared BarcodeScanner on a
 * background task, once or in a loop. init opens devices and starts the scanner, showing a system
 * alert if that fails; uninit cancels any task, waits for it, then releases the scanner and
 * devices. Key presses are refused while isCameraBusy reports the system camera open on this
 * model, and each loop round checks it again. All entry points are synchronized, so a press cannot
 * submit a task while uninit is waiting.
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

public class ZebraSe2100ContinuousWorker extends BarcodeWorker {

    private static final String workerTag = "WorkerZebraSe2100Continus";
    Future scanFuture;

	@Override
	public synchronized void init() {
		if (DebugLog.isEnabled())
			DebugLog.verbose(workerTag, "init");

		initDevices();
		try {
			boolean t;
			// On a false result the user gets a dialog and init still returns normally; an
			// InterruptedException only prints a trace and shows nothing.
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
				// A system-alert window type lets the dialog show from a context that has no
				// activity window.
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

		// Cancels without waiting, so the old task may still be finishing when this returns.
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

		// Checked before the running-task test, so while the camera is open a continuous press
		// cannot cancel a running loop either.
		if(isCameraBusy())return;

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
				// The task does nothing unless isBusy() is true, the same check uninit uses before
				// releasing the scanner.
				if (!BarcodeScanner.getInstance().isBusy()) {
					if (DebugLog.isEnabled())
						DebugLog.verbose(workerTag, "onScanKeyDown :StBarcodeScanner.getInstance().isInited()==false return");
					return;
				}
				try {
					if (isContinus) {
						Thread ctThread = Thread.currentThread();
						while (!ctThread.isInterrupted()) {
							if(scanFuture!=null&&scanFuture.isDone()){
								ctThread.interrupt();
								if (DebugLog.isEnabled())
									DebugLog.verbose(workerTag, "onScanKeyDown : scanFuture is done and cannot scan");
								return;
							}
							try {
								// Checked again every round, so opening the camera ends a
								// continuous loop at its next read.
								if (isCameraBusy()) return;
								scanAndDeliver();
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
							SystemClock.sleep(500);
						}
					} else {
						scanAndDeliver();
					}
				} catch (Exception e) {
					if (DebugLog.isEnabled())
						e.printStackTrace();
				} finally {
					// Runs on every exit from the try, including the returns inside the loop.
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
		if (temp != null && !temp.isDone()) {
			temp.cancel(true);
			try {
				// get() on a cancelled future waits for the task to end, then throws
				// CancellationException. It is caught so the scanner release still runs.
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

	public ZebraSe2100ContinuousWorker(Context contxt, String prefix, String suffix, int endMarkKeyCode, boolean isSoundEnabled, boolean isVerbrateEnbled,
			OutputMode display, String codeFormat) {
		super(contxt, prefix, suffix, endMarkKeyCode, isSoundEnabled, isVerbrateEnbled, display, codeFormat);
	}

	/**
	 * 检测S917OS81的系统条码是否已经打开了摄像头，如果已经被打开了，这不能进行2100扫码
	 */
	private boolean isCameraBusy() {

        final DeviceHub.ProductModel product = DeviceHub.getInstance().getProduct();
        final DeviceHub.BarcodeDeviceHolder.BarcodeModel ittcBarcodeModel = DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel();
        // True only when all of these hold: the product is S917Os81Qingdao, the barcode model is
        // ZebraSE2100, and the system property sys.sysctl.camera_open reads 1 (0 when unset). For
        // example, an ST927 gives false whatever the property says.
        if(true
			&&(product!=null)
			&&(DeviceHub.ProductModel.S917Os81Qingdao==product)
			&&(ittcBarcodeModel!=null)
			&&(ittcBarcodeModel==DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraSE2100)
			&&(1==SystemPropertyHelper.getInt("sys.sysctl.camera_open", 0))
			){

			if (DebugLog.isEnabled())
				DebugLog.verbose(workerTag,"系统摄像头已经被打开，不能进行2100扫码");

			return true;
        }

		return false;
	}

}
