/*
 * Receives broadcasts and, on each one, starts the two remote scanner services if each resolves to
 * a single installed service, then always starts BarcodeHelperService and sets started. On boot
 * completion, and only on ST927, it loads the internal permission config. If there is none, it
 * clears the store; otherwise it hands the config to a background task. That task writes each
 * secure setting whose current value differs from the config, then clears the config.
 */
package com.ralvivan.barcode.helper.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.ralvivan.BackgroundTasks;
import com.ralvivan.DebugLog;
import com.ralvivan.PermissionConfigManager;
import com.ralvivan.DeviceHub;
import com.ralvivan.ShellUtils;

import java.util.List;

public class HelperServiceLuncher extends BroadcastReceiver {
    private static final String TAG = "HelperServiceLuncher";
    /**
     * Set once BarcodeHelperService has been started. It is package-visible, so other classes in
     * this package can read it.
     */
    static boolean started = false;

    //拉起6603服务
    @Override
    public void onReceive(Context context, Intent intent) {

        if (DebugLog.isEnabled())
            DebugLog.verbose(TAG, "收到广播" + intent.getAction());
        // Both remote services are optional: a null from resolveExplicitIntent skips that start,
        // and the helper service below starts regardless.
        final Intent barcodescanService4750Intent = resolveExplicitIntent(context, new Intent("com.ralvivan.support.iot.barcode.se4750.server.remote.node"));
        if (null != barcodescanService4750Intent) {
            context.startService(barcodescanService4750Intent);
        }

        final Intent barcodescanService6603Intent = resolveExplicitIntent(context, new Intent("com.ralvivan.support.iot.barcode.n6603.server.remote.node"));
        if (null != barcodescanService6603Intent) {
            context.startService(barcodescanService6603Intent);
        }

        Intent myintent = new Intent(context, BarcodeHelperService.class);
        context.startService(myintent);
        started = true;
        // Permission settings are applied only on the boot broadcast, not on any other action this
        // receiver gets.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            switch (DeviceHub.getInstance().getProduct()) {
                case ST927:
                    // A missing config still clears the internal store. A present one is applied
                    // off the receiver's thread, and ConfigApplier clears it when done.
                    PermissionConfigManager.PermissionConfig config = PermissionConfigManager.loadInternalConfig();
                    if (config == null) {
                        PermissionConfigManager.clearInternalMain();
                    } else {
                        BackgroundTasks.execute(new ConfigApplier(context, config));
                    }
                    break;
            }

        }
    }

    /**
     * Turns an implicit service intent into an explicit one by querying the package manager.
     * Exactly one match is required: zero matches, several matches or a null list give null. For
     * example, two installed packages serving the same action give null, and that service is not
     * started.
     */
    private static Intent resolveExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        Intent explicitIntent;
        if (null != resolveInfo && resolveInfo.size() == 1) {
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            if (DebugLog.isEnabled())
                DebugLog.verbose(TAG, "packageName:" + packageName);
            String name = serviceInfo.serviceInfo.name;
            if (DebugLog.isEnabled())
                DebugLog.verbose(TAG, "name:" + name);
            ComponentName component = new ComponentName(packageName, name);
            explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
        } else {
            explicitIntent = null;
        }
        return explicitIntent;
    }


    /**
     * Holds the context and config so the settings writes run through BackgroundTasks rather than
     * inside onReceive.
     */
    class ConfigApplier implements Runnable {

        private Context context;
        private PermissionConfigManager.PermissionConfig config;

        public ConfigApplier(Context context, PermissionConfigManager.PermissionConfig config) {
            this.context = context;
            this.config = config;
        }

        @Override
        public void run() {
            applyConfig(config);
        }

        /**
         * For each of seven secure settings, reads the current value and runs a shell "settings
         * put" only when it differs from the config. An absent setting reads as null, which no
         * config string equals, so it is always written. The values logged at the end are those
         * read before any write.
         */
        private void applyConfig(PermissionConfigManager.PermissionConfig config) {
            String comm;
            ShellUtils.exec("setenforce 0");
            String inscheckEnabled = Settings.Secure.getString(context.getContentResolver(), "senter_inscheck_isenabled");
            if (!config.getInscheckEnabled().equals(inscheckEnabled)) {
                comm = "settings put secure senter_inscheck_isenabled " + config.getInscheckEnabled();
                ShellUtils.exec(comm);
            }

            String inscheckMode = Settings.Secure.getString(context.getContentResolver(), "senter_inscheck_mode");
            if (!config.getInscheckMode().equals(inscheckMode)) {
                comm = "settings put secure senter_inscheck_mode " + config.getInscheckMode();
                ShellUtils.exec(comm);
            }

            String inscheckPackages = Settings.Secure.getString(context.getContentResolver(), "senter_inscheck_packages");
            if (!config.getInscheckPackages().equals(inscheckPackages)) {
                comm = "settings put secure senter_inscheck_packages " + config.getInscheckPackages();
                ShellUtils.exec(comm);
            }

            String phoneRightMode = Settings.Secure.getString(context.getContentResolver(), "senter_phone_rightmode");
            if (!config.getPhoneRightMode().equals(phoneRightMode)) {
                comm = "settings put secure senter_phone_rightmode " + config.getPhoneRightMode();
                ShellUtils.exec(comm);
            }

            String mmsRightMode = Settings.Secure.getString(context.getContentResolver(), "senter_mms_rightmode");
            if (!config.getMmsRightMode().equals(mmsRightMode)) {
                comm = "settings put secure senter_mms_rightmode " + config.getMmsRightMode();
                ShellUtils.exec(comm);
            }

            String wifiRightMode = Settings.Secure.getString(context.getContentResolver(), "senter_wifi_rightmode");
            if (!config.getWifiRightMode().equals(wifiRightMode)) {
                comm = "settings put secure senter_wifi_rightmode " + config.getWifiRightMode();
                ShellUtils.exec(comm);
            }

            String bluetoothRightMode = Settings.Secure.getString(context.getContentResolver(), "senter_bluetooth_rightmode");
            if (!config.getBluetoothRightMode().equals(bluetoothRightMode)) {
                comm = "settings put secure senter_bluetooth_rightmode " + config.getBluetoothRightMode();
                ShellUtils.exec(comm);
            }

            ShellUtils.exec("setenforce 1");

            DebugLog.debug(TAG, "data2 senter_inscheck_isenabled->" + inscheckEnabled);
            DebugLog.debug(TAG, "data2 senter_inscheck_mode->" + inscheckMode);
            DebugLog.debug(TAG, "data2 senter_inscheck_packages->" + inscheckPackages);
            DebugLog.debug(TAG, "data2 senter_phone_rightmode->" + phoneRightMode);
            DebugLog.debug(TAG, "data2 senter_mms_rightmode->" + mmsRightMode);
            DebugLog.debug(TAG, "data2 senter_wifi_rightmode->" + wifiRightMode);
            DebugLog.debug(TAG, "data2 senter_bluetooth_rightmode->" + bluetoothRightMode);

            // Runs last, so if any earlier step throws, the stored config is left in place.
            PermissionConfigManager.clearInternalMain();
            DebugLog.debug(TAG, "data2 系统权限数据处理完成");
        }

        /**
         * Returns true for a null or empty list, or when data differs from the list's first
         * element; later elements are never compared. For example, (["a", "b"], "b") gives true.
         */
        private boolean differs(List<String> list, String data) {
            if (list == null || list.isEmpty()) {
                return true;
            }
            String tmp = list.get(0);
            if (data.equals(tmp)) {
                return false;
            }
            return true;
        }
    }
}
