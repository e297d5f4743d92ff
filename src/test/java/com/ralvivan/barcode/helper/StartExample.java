/*
 * Runs the whole app once under Robolectric and prints what each step shows, asserting nothing.
 * The product property, barcode model and scanDisplay preference are set first, so the boot
 * receiver, service and screens start with an ST927 that has a Newland engine. The boot broadcast
 * goes to HelperServiceLuncher, and the service intent it starts is built into a
 * BarcodeHelperService. A NewlandEngine is then given a barcode, the scan key is pressed by
 * broadcasts, and the app's sent broadcasts are polled for the scan result. Last, the settings and
 * configuration activities are built and their state is printed.
 */
package com.ralvivan.barcode.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.ralvivan.DeviceHub;
import com.ralvivan.NewlandEngine;
import com.ralvivan.ShadowLocalServerSocket;
import com.ralvivan.SystemPropertyHelper;
import com.ralvivan.barcode.helper.manufacture.configuration.ConfigurationActivity;
import com.ralvivan.barcode.helper.service.BarcodeHelperService;
import com.ralvivan.barcode.helper.service.HelperServiceLuncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start example: plays the host's part (boot, the scan key, opening the screens) on an
 * ST927 with a Newland engine on the device stand-in, and prints what a user would see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalServerSocket.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemPropertyHelper.set("ro.ralvivan.product", "ST927");
        DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096);
        // With "Broadcast" the scan result goes out as a broadcast, which the polling loop below
        // looks for; commit writes it before the service is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("scanDisplay", "Broadcast").commit();

        new HelperServiceLuncher().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric only records startService calls, so the recorded intent is taken here and
        // the service is built from it on the next line.
        Intent started = shadowOf(app).getNextStartedService();
        BarcodeHelperService service = Robolectric.buildService(BarcodeHelperService.class, started).create().get();
        // This is null if the service never went to the foreground, and then reading tickerText
        // fails.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("notification: " + notification.tickerText);

        try (NewlandEngine engine = NewlandEngine.onSt927()) {
            // A run can pick the barcode with the system property "barcode", for example
            // -Dbarcode=4006381333931; otherwise it is 6901234567892.
            engine.present(System.getProperty("barcode", "6901234567892"));
            Intent key = new Intent("com.ralvivan.intent.action.broadcast.keyevent.f2").putExtra("keyCode", 132);
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                // Each press sends its own copy of the key intent, carrying either the down or the
                // up action; idling the main looper delivers it, and the 200 ms pause lets the
                // service's key thread handle it before the next one.
                app.sendOrderedBroadcast(new Intent(key).putExtra("action", action), null);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(200);
            }
            // Polls up to 200 times with 50 ms pauses, about 10 s in all; setting i to 200 ends
            // the loop after the current pass, which prints every scan broadcast in the list.
            for (int i = 0; i < 200; i++) {
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if ("com.ralvivan.barcode.scan.action".equals(sent.getAction())) {
                        System.out.println("scan broadcast: " + sent.getStringExtra("scanResult"));
                        i = 200;
                    }
                }
                Thread.sleep(50);
            }
        }

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        System.out.println("settings screen: " + settings.getPreferenceScreen().getPreferenceCount() + " preferences, scan key "
                + ((ListPreference) settings.findPreference("scanKey")).getEntry());
        ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        // Runs work that was posted to the main looper during setup, so the views it adds are in
        // place before findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("configuration screen: Newland EM3096 checked = " + ((RadioButton) configuration
                .findViewById(R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_NewlandEm3096)).isChecked());
    }
}
