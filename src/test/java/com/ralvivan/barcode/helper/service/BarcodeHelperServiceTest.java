/*
 * Exercises BarcodeHelperService from end to end on an ST927 with a NewLandEm3096 model. Each test
 * starts the service with a scanDisplay mode, prefix "<" and suffix ">", gives a barcode to a
 * NewlandEngine (or to the HoneywellN6603 class), presses the scan key through broadcasts, and
 * looks for the result on a scan broadcast, the clipboard or the binder. Setup runs in a fixed
 * order: saved choices are forgotten, the product and model are set, the scanner is forgotten, and
 * a fresh engine is opened, which @After closes. Results are awaited by polling with short sleeps
 * because the scan runs on the service's own threads, not on the main looper.
 */
package com.ralvivan.barcode.helper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.hsm.barcode.HoneywellN6603;
import com.ralvivan.BarcodeWorker;
import com.ralvivan.IBarcodeOperateService;
import com.ralvivan.DeviceHub;
import com.ralvivan.NewlandEngine;
import com.ralvivan.PowerBaseTest;
import com.ralvivan.ShadowLocalServerSocket;
import com.ralvivan.SystemPropertyHelper;
import com.ralvivan.iot.support.barcode.n6603.server.N6603ServerService;
import com.ralvivan.iot.support.barcode.se4750.server.Se4750ServerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        PowerBaseTest.forgetScanner();
        engine = NewlandEngine.onSt927();
    }

    @After
    public void stopEngine() throws Exception {
        engine.close();
    }

    /** The key's down and up, each handled on the service's key thread before the next. */
    private void pressScanKey() throws InterruptedException {
        // Key code 132 is KeyEvent.KEYCODE_F2, which matches the f2 in the action name.
        Intent key = new Intent("com.ralvivan.intent.action.broadcast.keyevent.f2").putExtra("keyCode", 132);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Each action gets its own copy of the base intent, so the down press and the up press
            // arrive as two separate ordered broadcasts.
            app.sendOrderedBroadcast(new Intent(key).putExtra("action", action), null);
            // Idling delivers the broadcast to receivers running on the main looper; the sleep
            // then gives the key thread time before the next action.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
    }

    /**
     * count is 1-based and counts SCAN_ACTION broadcasts from the start of the recorded list,
     * which keeps every broadcast sent so far. In the N6603 test the second barcode therefore
     * waits for count 2, so the first broadcast, still in the list, is not returned again. Polling
     * lasts up to 200 times 50 ms, about 10 s, and gives null when no such broadcast arrives, so a
     * test that expects none waits the full time.
     */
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

    private ServiceController<BarcodeHelperService> start(String display) {
        // commit, unlike apply, writes the settings before create() runs. The prefix and suffix
        // wrap each result, so 6901234567892 comes out as <6901234567892>.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("scanDisplay", display)
                .putString("prefix", "<").putString("suffix", ">").commit();
        return Robolectric.buildService(BarcodeHelperService.class).create();
    }

    @Test
    public void bootStartsTheServiceAndAppliesTheStoredPermissions() throws Exception {
        File configuration = new File("/data2/senter/product/configuration");
        configuration.mkdirs();
        // Builds a zip with one entry, Main/927/1, that holds a JSON settings object.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Main/927/1"));
            out.write("{\"senter_inscheck_mode\":\"whitelist\"}".getBytes());
        }
        byte[] bytes = zip.toByteArray();
        for (int i = 0; i < bytes.length; i++) {
            // Inverts every byte, so 0x0F becomes 0xF0. The file therefore holds the zip with all
            // its bits flipped, and the assertions below pass only if boot reads it back.
            bytes[i] = (byte) ~bytes[i];
        }
        Files.write(new File(configuration, "system_permission_configuration").toPath(), bytes);
        // Clears earlier logs, so the ShellUtils search below sees only what this boot logged.
        ShadowLog.clear();

        new HelperServiceLuncher().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // getNextStartedService removes started services in order, so this asserts that the
        // receiver starts Se4750ServerService, then N6603ServerService, then BarcodeHelperService.
        for (Class<?> started : new Class<?>[]{Se4750ServerService.class, N6603ServerService.class, BarcodeHelperService.class}) {
            assertEquals(started.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // Waits up to 100 times 50 ms, 5 s, for the unpacked Main directory to be removed once its
        // settings have been applied.
        for (int i = 0; i < 100 && new File(configuration, "Main").exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse("applied, then cleared", new File(configuration, "Main").exists());
        boolean applied = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShellUtils")) {
            // A setting counts as applied when ShellUtils logged the settings put command for it;
            // one matching message is enough.
            applied |= item.msg.startsWith("settings put secure senter_inscheck_mode whitelist");
        }
        assertTrue(applied);
    }

    @Test
    public void scanKeyScansToTheBroadcastWithPrefixAndSuffix() throws Exception {
        ServiceController<BarcodeHelperService> service = start("Broadcast");
        // A foreground notification shows that create() put the service in the foreground.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        engine.present("6901234567892");
        pressScanKey();
        assertEquals("<6901234567892>", awaitScanBroadcast(1));

        // Only the preference changes, and the service keeps running, so the next scan must follow
        // the new mode and go to the clipboard.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("scanDisplay", "Clipboard").commit();
        engine.present("4006381333931");
        pressScanKey();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Waits up to 100 times 50 ms, 5 s, for the clipboard to receive a clip.
        for (int i = 0; i < 100 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(50);
        }
        assertEquals("<4006381333931>", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        service.destroy();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable", false).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // Had the destroyed service still been listening, turning enable off would have stopped
        // its foreground state, so false here shows that its listener was removed.
        assertFalse("a destroyed service no longer hears settings", shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void destroyingTheServiceWaitsForTheScanItIsPuttingOut() throws Exception {
        ServiceController<BarcodeHelperService> service = start("Clipboard");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        final java.util.concurrent.CountDownLatch putting = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.atomic.AtomicBoolean put = new java.util.concurrent.atomic.AtomicBoolean();
        // The clipboard takes its time with the barcode, deaf to interrupts.
        ClipboardManager.OnPrimaryClipChangedListener slow = () -> {
            // Signals that the clipboard write has begun, then spins for 2 s while clearing the
            // interrupt flag, so an interrupt from destroy cannot cut the write short.
            putting.countDown();
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                Thread.interrupted();
            }
            put.set(true);
        };
        clipboard.addPrimaryClipChangedListener(slow);
        try {
            engine.present("6901234567892");
            pressScanKey();
            // The barcode is now being put on the clipboard. destroy() follows, and put is true
            // right after it only if destroy returned after the listener ran to its end.
            assertTrue(putting.await(5, java.util.concurrent.TimeUnit.SECONDS));
            service.destroy();
            assertTrue("the scan ended before the scanner was let go", put.get());
        } finally {
            // Removes the listener even when an assertion fails.
            clipboard.removePrimaryClipChangedListener(slow);
        }
    }

    @Test
    public void n6603ScansTwoBarcodesInARowThroughItsServer() throws Exception {
        // The model switches to HoneywellN6603 before the server and helper services are created;
        // the server is created first.
        DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603);
        ServiceController<N6603ServerService> server = Robolectric.buildService(N6603ServerService.class).create();
        ServiceController<BarcodeHelperService> service = start("Broadcast");
        String[] barcodes = {"KIT-1", "KIT-2"};
        for (int i = 0; i < barcodes.length; i++) {
            // Each barcode is queued just before its key press and awaited by its position, so
            // KIT-1 is the first scan broadcast and KIT-2 the second.
            HoneywellN6603.presentBarcode(barcodes[i].getBytes());
            pressScanKey();
            assertEquals("<" + barcodes[i] + ">", awaitScanBroadcast(i + 1));
        }
        service.destroy();
        server.destroy();
    }

    @Test
    public void disabledHelperHasNoNotificationAndItsKeyDoesNothing() throws Exception {
        ServiceController<BarcodeHelperService> service = start("Broadcast");
        // Turning enable off while the service runs must take it out of the foreground and remove
        // its notification.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable", false).commit();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).getNotificationShouldRemoved());
        engine.present("6901234567892");
        pressScanKey();
        // No scan broadcast comes from the key press, so this waits the full 10 s of polling and
        // gets null.
        assertNull(awaitScanBroadcast(1));
        IBarcodeOperateService binder = IBarcodeOperateService.Stub.asInterface(service.get().onBind(new Intent()));
        // While disabled, getInfo over the binder returns no data bytes.
        assertNull(binder.getInfo().getByteArray("data"));
        service.destroy();
    }

    @Test
    public void screenOffReleasesTheScannerAndTheNextKeyScansAgain() throws Exception {
        ServiceController<BarcodeHelperService> service = start("Broadcast");
        // The screen-off broadcast is delivered on the idle below; the scan that follows shows
        // that the next key press opens the scanner again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        engine.present("6901234567892");
        pressScanKey();
        assertEquals("<6901234567892>", awaitScanBroadcast(1));
        service.destroy();
    }

    @Test
    public void getInfoOverTheBinderGivesTheBarcodeBytes() throws Exception {
        ServiceController<BarcodeHelperService> service = start("Broadcast");
        IBarcodeOperateService binder = IBarcodeOperateService.Stub.asInterface(service.get().onBind(new Intent()));
        assertTrue(binder.isAvailable());
        engine.present("6901234567892");
        // getInfo returns the engine's bytes without a key press, with a CR LF pair added and
        // without the prefix and suffix set above: 13 digits and 2 line-end bytes, 15 bytes in
        // all.
        assertEquals("6901234567892\r\n", new String(binder.getInfo().getByteArray("data")));
        service.destroy();
    }
}
