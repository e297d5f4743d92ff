package com.ralvivan.barcode.helper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.ralvivan.BarcodeWorker;
import com.ralvivan.DeviceHub;
import com.ralvivan.NewlandEngine;
import com.ralvivan.PowerBaseTest;
import com.ralvivan.ShadowLocalServerSocket;
import com.ralvivan.SystemPropertyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** ST927 with a Newland engine on /dev/ttyHSL2; runs inside stubs/device/run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalServerSocket.class)
public class BarcodeHelperServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NewlandEngine engine;

    @Before
    public void st927WithNewland() throws Exception {
        PowerBaseTest.forgetSavedChoices();
        SystemPropertyHelper.set("ro.ralvivan.product", "ST927");
        DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096);
        engine = new NewlandEngine("/sys/devices/soc/soc:xt_dev/scan_trig", "/dev/ttyHSL2.engine");
    }

    @After
    public void stopEngine() throws Exception {
        engine.close();
    }

    private void pressScanKey() {
        Intent key = new Intent("com.ralvivan.intent.action.broadcast.keyevent.f2").putExtra("keyCode", 132);
        app.sendOrderedBroadcast(new Intent(key).putExtra("action", KeyEvent.ACTION_DOWN), null);
        app.sendOrderedBroadcast(new Intent(key).putExtra("action", KeyEvent.ACTION_UP), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String awaitScanBroadcast(int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            int seen = 0;
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (BarcodeWorker.SCAN_ACTION.equals(sent.getAction()) && ++seen == count) {
                    return sent.getStringExtra(BarcodeWorker.SCAN_RESULT_EXTRA);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void scanKeyScansToTheBroadcastWithPrefixAndSuffix() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        preferences.edit().putString("scanDisplay", "Broadcast").putString("prefix", "<").putString("suffix", ">").commit();
        ServiceController<BarcodeHelperService> service = Robolectric.buildService(BarcodeHelperService.class).create();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        engine.present("6901234567892");
        pressScanKey();
        assertEquals("<6901234567892>", awaitScanBroadcast(1));
        service.destroy();
    }
}
