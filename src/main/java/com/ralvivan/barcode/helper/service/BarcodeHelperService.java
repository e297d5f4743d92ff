/*
 * Runs a background service that turns hardware scan-key presses into barcode scans through a
 * ScanWorker and exposes the latest result over a bound interface. onCreate loads the settings
 * cache and creates and initializes the worker only when the helper is enabled and the camera is
 * not busy. It also starts one listener per scan keycode and keeps a foreground notification in
 * step with the enabled flag. A settings change listener rebuilds, reconfigures or drops the
 * worker. Screen-off releases the worker, and later key presses or getInfo calls initialize it
 * again on demand.
 */
package com.ralvivan.barcode.helper.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralvivan.HardKey;
import com.ralvivan.HardKeyBroadcastListener;
import com.ralvivan.IBarcodeOperateService;
import com.ralvivan.KeyListener;
import com.ralvivan.DebugLog;
import com.ralvivan.DeviceHub;
import com.ralvivan.SystemPropertyHelper;
import com.ralvivan.ThemeUtils;
import com.ralvivan.ByteUtils;
import com.ralvivan.barcode.helper.BarcodeKeyManager;
import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.SettingsActivity;

import java.util.ArrayList;

public class BarcodeHelperService extends Service {
    private static final String TAG = "BarcodeHelperService";
    private static final int NOTIFICATION_ID = 6530;
    /**
     * Set in onCreate before any ScanWorker is built, because the worker is constructed from this
     * static rather than from this. Cleared in onDestroy.
     */
    private static BarcodeHelperService instance = null;
    /**
     * Parallel lists: index i of keyListeners pairs with index i of keyThreads, and onDestroy
     * relies on this when it stops both.
     */
    private final ArrayList<HardKeyBroadcastListener> keyListeners = new ArrayList<HardKeyBroadcastListener>();
    private final ArrayList<HandlerThread> keyThreads = new ArrayList<HandlerThread>();
    /**
     * Null while the helper is disabled, or when the camera was busy at the moment the worker
     * would have been created. After a screen-off release the reference is kept, so callers check
     * isInitialized before use.
     */
    private ScanWorker worker;
    private SettingsActivity.SettingsCache settings;

    // cleared after a scan key press in long-press/continuous mode, set again on key release
    private boolean keyAllowed = true;

    /**
     * Receives key events for every registered keycode but acts only on the configured scan key,
     * plus the handle scan key on ST908V20. Each callback returns whether the key was taken as a
     * scan key.
     */
    private final KeyListener.KeyActionAdapter keyEventCallback = new KeyListener.KeyActionAdapter() {
        @Override
        public boolean onKeyDown(int keycode, int repeatCount, int metaState, int falgs, boolean canceled) {
            boolean isHandled = false;
            if (DebugLog.isEnabled())
                DebugLog.verbose(TAG, "收到按键事件：" + keycode);
            // A disabled helper or an open camera leaves the event unhandled, so nothing is
            // scanned and false is returned.
            if (settings.isHelperEnabled() && !isCameraBusy()) {
                if (DebugLog.isEnabled())
                    DebugLog.verbose(TAG, "收到按键事件：" + keycode + " 条码助手启用");
                if (keycode == settings.getScanKeyCode() || (DeviceHub.getInstance().getProduct() == DeviceHub.ProductModel.ST908V20 && keycode == HardKey.Scan_Handle.getKeycode())) {
                    if (DebugLog.isEnabled())
                        DebugLog.verbose(TAG, "收到按键事件：" + keycode + " 条码助手启用  该按键已注册");
                    // A matching key with no worker is still reported as handled. This happens
                    // when the camera was busy whenever the worker would have been created.
                    if (worker == null) {
                        if (DebugLog.isEnabled())
                            DebugLog.error(TAG, "收到按键事件：" + keycode + " 条码助手启用  未发现barcodeHelperServiceWorker");
                    } else {
                        if (settings.isLongPressScanKeyDisabled() || settings.isContinuationScanEnabled()) {
                            // In these modes a held key fires repeated key-downs. After the first
                            // one, keyAllowed stays false until onKeyUp, so repeats are swallowed
                            // but still reported as handled. For example, press, repeat, repeat,
                            // release gives one scan.
                            if (!keyAllowed) {
                                if (DebugLog.isEnabled())
                                    DebugLog.error(TAG, "扫描按键长按事件不可用");
                                return true;
                            }
                        }
                        // After a screen-off release the worker may be uninitialized, so it is set
                        // up again from the current settings before scanning.
                        if (!worker.isInitialized() && settings.isHelperEnabled()) {
                            if (DebugLog.isEnabled())
                                DebugLog.verbose(TAG, "onCreate:settings.isEnalbed():create and init worker");
                            worker.init(settings.isContinuationScanEnabled(),
                                    settings.getPrefix(), settings.getSuffix(),
                                    settings.getEndMarkKeyCode(),
                                    settings.isTipSoundEnabled(), settings.isTipVibrateEnabled(), settings.getDisplayMode(), settings.getCodeFormat());
                        }

                        worker.scan();
                        // Cleared only after scan(), so the first press always scans.
                        if (settings.isLongPressScanKeyDisabled() || settings.isContinuationScanEnabled()) {
                            keyAllowed = false;
                        }
                    }
                    isHandled = true;
                }
            }


            return isHandled;
        }


        // Re-arms scanning when the scan key is released. Unlike onKeyDown it ignores the camera
        // state, so a release while the camera is open still sets keyAllowed back to true.
        @Override
        public boolean onKeyUp(int keycode, int repeatCount, int metaState, int falgs, boolean canceled) {
            boolean isHandled = false;
            if (DebugLog.isEnabled())
                DebugLog.verbose(TAG, "收到按键事件 onKeyUp：" + keycode);
            if (settings.isHelperEnabled() && (keycode == settings.getScanKeyCode() || (DeviceHub.getInstance().getProduct() == DeviceHub.ProductModel.ST908V20 && keycode == HardKey.Scan_Handle.getKeycode()))) {
                if (settings.isLongPressScanKeyDisabled() || settings.isContinuationScanEnabled()) {
                    keyAllowed = true;
                }
                isHandled = true;
            }
            return isHandled;
        }
    };

    /**
     * Bound clients query availability and pull the worker's result. Both methods run on binder
     * threads and read the same settings and worker fields as the key and settings callbacks.
     */
    private IBarcodeOperateService.Stub serviceBinder = new IBarcodeOperateService.Stub() {
        @Override
        public boolean isAvailable() throws RemoteException {
            return settings.isHelperEnabled();
        }

        @Override
        public Bundle getInfo() throws RemoteException {
            DebugLog.info(TAG, "access ");
            // No worker while the helper is disabled: no result.
            if (worker == null) {
                return new Bundle();
            }
            // Uses the same lazy initialization as onKeyDown, so a client call after screen-off
            // still reaches an initialized worker.
            if (!worker.isInitialized() && settings.isHelperEnabled()) {
                if (DebugLog.isEnabled())
                    DebugLog.verbose(TAG, "onCreate:settings.isEnalbed():create and init worker");
                worker.init(settings.isContinuationScanEnabled(),
                        settings.getPrefix(), settings.getSuffix(),
                        settings.getEndMarkKeyCode(),
                        settings.isTipSoundEnabled(), settings.isTipVibrateEnabled(), settings.getDisplayMode(), settings.getCodeFormat());
            }

            // Clients read the scanned bytes from the "data" key of the returned bundle.
            byte[] bs = worker.getResult();
            DebugLog.info(TAG, "barcode service helper result :" + ByteUtils.toDisplayString(bs));
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", bs);
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        if (DebugLog.isEnabled())
            DebugLog.verbose(TAG, "onCreate pre");
        super.onCreate();
        // Must come before the worker creation below and in the change listener, because both pass
        // instance to ScanWorker.
        instance = this;
        settings = SettingsActivity.getSettings(this);
        // On each change this first refreshes the notification. It then creates and initializes a
        // worker if none exists, or reconfigures the existing one. When the helper is disabled or
        // the camera is busy, it instead releases an initialized worker and drops the reference.
        settings.setChangeListener(new SettingsActivity.SettingsCache.ChangeListener() {
            @Override
            public void onSettingsChanged() {
                if (DebugLog.isEnabled())
                    DebugLog.verbose(TAG, "onSettingsMyBeChanged");
                updateNotification();
                if (settings.isHelperEnabled() && !isCameraBusy()) {
                    if (worker == null) {
                        worker = new ScanWorker(BarcodeHelperService.instance);
                        worker.init(settings.isContinuationScanEnabled(),
                                settings.getPrefix(), settings.getSuffix(),
                                settings.getEndMarkKeyCode(),
                                settings.isTipSoundEnabled(), settings.isTipVibrateEnabled(), settings.getDisplayMode(), settings.getCodeFormat());
                    } else
                        worker.reconfigure(settings.isContinuationScanEnabled(),
                                settings.getPrefix(), settings.getSuffix(),
                                settings.getEndMarkKeyCode(),
                                settings.isTipSoundEnabled(), settings.isTipVibrateEnabled(), settings.getDisplayMode(), settings.getCodeFormat());
                } else {
                    if (worker != null && worker.isInitialized()) {
                        worker.release();
                    }
                    worker = null;
                }
            }
        });

        // If this is skipped, worker stays null until a settings change creates it, and scan key
        // presses are consumed without scanning.
        if (settings.isHelperEnabled() && !isCameraBusy()) {
            if (DebugLog.isEnabled())
                DebugLog.verbose(TAG, "onCreate:settings.isEnalbed():create and init worker");
            worker = new ScanWorker(BarcodeHelperService.instance);
            worker.init(settings.isContinuationScanEnabled(),
                    settings.getPrefix(), settings.getSuffix(),
                    settings.getEndMarkKeyCode(),
                    settings.isTipSoundEnabled(), settings.isTipVibrateEnabled(), settings.getDisplayMode(), settings.getCodeFormat());
        }

        // Each registered scan keycode gets its own HandlerThread and broadcast listener, so key
        // callbacks run off the main thread. onDestroy stops the listeners and quits the threads.
        final int[] keycodes = BarcodeKeyManager.getInstance().getKeyCodes();
        for (int i : keycodes) {
            final HandlerThread handlerThread = new HandlerThread("");
            handlerThread.start();
            keyThreads.add(handlerThread);
            HardKeyBroadcastListener listener = HardKeyBroadcastListener.createForKeycode(this, i, 0, keyEventCallback, new Handler(handlerThread.getLooper()));
            listener.start();
            keyListeners.add(listener);
        }
        // Starts or stops foreground state to match the enabled flag read above.
        updateNotification();

        // Screen-on and user-present events are ignored; only screen-off acts.
        final ScreenMonitor screenMonitor = new ScreenMonitor(this);
        screenMonitor.setListener(new ScreenMonitor.ScreenListener() {

            @Override
            public void onScreenOn() { /* Do nothing */
            }

            @Override
            public void onUserPresent() {
            /* Do nothing */
            }

            @Override
            public void onScreenOff() {
                // The worker is released but not set to null, so the next scan key press or
                // getInfo call initializes it again.
                if (worker != null) {
                    if (DebugLog.isEnabled())
                        DebugLog.verbose(TAG, "onScreenOff:stopScanning");
                    worker.stopScanning();
                    worker.release();
                }
            }
        });
    }

    /**
     * Called at startup and on every settings change. While the helper is enabled, the service
     * runs in the foreground with a notification whose tap opens SettingsActivity. When it is
     * disabled, stopForeground(true) removes the notification.
     */
    private void updateNotification() {
        if (settings.isHelperEnabled()) {
            if (DebugLog.isEnabled())
                DebugLog.verbose(TAG, "updateNotification:true");
            String appname = getString(R.string.app_name);
            Notification localNotification = new Notification();
            localNotification.icon = ThemeUtils.getNotificationIcon();
            localNotification.tickerText = appname;
            localNotification.when = System.currentTimeMillis();
            localNotification.flags |= 0x20;
            localNotification.setLatestEventInfo(this, appname, "", PendingIntent.getActivity(this, 0, new Intent(this, SettingsActivity.class), 0));
            startForeground(NOTIFICATION_ID, localNotification);
        } else {
            if (DebugLog.isEnabled())
                DebugLog.verbose(TAG, "updateNotification:false");
            stopForeground(true);
        }
    }

    @Override
    public void onDestroy() {
        // Detached first, so a late settings change cannot create a new worker during teardown.
        settings.setChangeListener(null);
        // Walks both lists by the same index, which holds because onCreate adds to both in each
        // pass of its loop.
        for (int i = 0; i < keyListeners.size(); i++) {
            keyListeners.get(i).stop();
            keyThreads.get(i).quit();
        }
        if (worker != null) {
            worker.release();
        }

        instance = null;

        super.onDestroy();
    }

    /**
     * Only two product and barcode-module pairs consult the camera_open system property: ST908V20
     * with HoneywellN6603, and S917Os81Qingdao with ZebraSE2100. For these, a value of 1 means
     * busy, and an unset property reads as 0, which is not busy. Every other combination returns
     * false.
     */
    private boolean isCameraBusy() {
        final DeviceHub.ProductModel product;
        final DeviceHub.BarcodeDeviceHolder.BarcodeModel barcodeModuleModel;

        boolean isCameraOpend = false;

        product = DeviceHub.getInstance().getProduct();
        barcodeModuleModel = DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel();


        if (product != null && product == DeviceHub.ProductModel.ST908V20 && barcodeModuleModel != null && barcodeModuleModel == DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603) {
            if (SystemPropertyHelper.getInt("sys.sysctl.camera_open", 0) == 1) {
                isCameraOpend = true;
                if (DebugLog.isEnabled())
                    DebugLog.verbose(TAG, "系统摄像头已经被打开，不能进行6603扫码");
            }
        } else if (product != null && product == DeviceHub.ProductModel.S917Os81Qingdao && barcodeModuleModel != null && barcodeModuleModel == DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraSE2100) {
            if (SystemPropertyHelper.getInt("sys.sysctl.camera_open", 0) == 1) {
                isCameraOpend = true;
                if (DebugLog.isEnabled())
                    DebugLog.verbose(TAG, "系统摄像头已经被打开，不能进行2100扫码");
            }
        }

        return isCameraOpend;
    }
}
