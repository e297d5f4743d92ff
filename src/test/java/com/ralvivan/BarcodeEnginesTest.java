/*
 * Checks that each barcode engine class, wrapped in the app's scanner driver, turns a scan fed in
 * by the test into bytes handed to a listener, and that the delayed power-down client reaches its
 * server. startedDriver wraps a device in BarcodeDeviceDriver, routes every barcode into a queue
 * and asserts that init succeeded; driverOf reuses it with this test's queue. Each test first
 * picks the product through the system property and, where needed, the saved barcode model, then
 * triggers and polls the queue with a timeout, so a barcode that never comes fails the test
 * instead of hanging it. Every driver or scanner is uninitialised or released in a finally block.
 */
package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hsm.barcode.HoneywellN6603;
import com.ralvivan.system.barcode.scanner.zebra.ZebraScannerDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Barcode engines driven through BarcodeScanner's driver; runs inside stubs/device/run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class BarcodeEnginesTest {
    // Barcodes arrive here on the driver's listener thread and are read on the test thread. JUnit
    // makes a new instance per test, so each test starts with an empty queue. A timed poll gives
    // null rather than blocking when nothing comes.
    private final LinkedBlockingQueue<byte[]> scanned = new LinkedBlockingQueue<>();

    @Before
    public void forget() {
        // Deletes the saved configuration, so a model chosen by an earlier test can't change which
        // engine DeviceHub reports.
        PowerBaseTest.forgetSavedChoices();
    }

    /** The device behind the app's scanner driver, started, each scan landing in {@code scanned}. */
    static BarcodeScanner.ScannerDriver startedDriver(BarcodeDevice device, final Queue<byte[]> scanned) throws Exception {
        // Only the bytes are queued, so the assertions compare raw content, including any line end
        // the engine sent.
        BarcodeScanner.ScannerDriver driver = new BarcodeDeviceDriver(device);
        driver.setListener(new BarcodeScanner.ScannerDriver.ScanListener() {
            @Override
            public void onBarcodeScanned(BarcodeScanner.ScannerDriver.Barcode barcode) {
                scanned.add(barcode.getBytes());
            }
        });
        // A failed init fails the test here rather than later, where it would show up only as a
        // missing scan.
        assertTrue(driver.init());
        return driver;
    }

    private BarcodeScanner.ScannerDriver driverOf(BarcodeDevice device) throws Exception {
        BarcodeScanner.ScannerDriver driver = startedDriver(device, scanned);
        assertTrue(driver.isInited());
        return driver;
    }

    @Test
    public void aTimedOutSingleScanLeavesTheNextBarcodeToTheListener() throws Exception {
        // ST927 with NewLandEm3096 saved; forgetScanner then drops both singletons, so getInstance
        // builds a scanner for that saved model.
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST927");
        DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096);
        PowerBaseTest.forgetScanner();
        BarcodeScanner scanner = BarcodeScanner.getInstance();
        // The engine thread watches ST927's power and trigger nodes and answers a falling trigger
        // edge with the next presented barcode.
        try (NewlandEngine engine = NewlandEngine.onSt927()) {
            // Nothing has been presented, so this single scan ends without a barcode and returns
            // null.
            assertNull(scanner.scanText());
            assertTrue(scanner.startScan());
            // Set after startScan: the barcode presented next must still reach this listener, even
            // though the earlier single scan timed out.
            scanner.setListener(new BarcodeScanner.ScannerDriver.ScanListener() {
                @Override
                public void onBarcodeScanned(BarcodeScanner.ScannerDriver.Barcode barcode) {
                    scanned.add(barcode.getBytes());
                }
            });
            engine.present("AFTER-TIMEOUT");
            scanner.stop();
            // The engine appends CR LF and the scanner passes it on unchanged, so the expected
            // bytes include the line end.
            assertArrayEquals("AFTER-TIMEOUT\r\n".getBytes(), scanned.poll(5, TimeUnit.SECONDS));
            // A listener set before the start is kept by it.
            scanner.release();
            assertTrue(scanner.startScan());
            engine.present("SET-BEFORE-START");
            scanner.stop();
            assertArrayEquals("SET-BEFORE-START\r\n".getBytes(), scanned.poll(5, TimeUnit.SECONDS));
        } finally {
            // In finally, so a failed assertion doesn't leave the scanner started.
            scanner.release();
        }
    }

    @Test
    public void newlandSerialEngineIsTriggeredAndItsBarcodeReadBack() throws Exception {
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "S917Os81Qingdao");
        DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096);
        // The empty braces make an anonymous subclass of NewlandSerialTrigWorker.
        BarcodeScanner.ScannerDriver driver = driverOf(new NewlandSerialTrigWorker(200, 3000, 3) {
        });
        // Both streams open the engine end of the port: the test reads what the driver sends and
        // writes what the engine would answer.
        try (InputStream engineIn = new FileInputStream("/dev/ttyMSM2.engine");
             OutputStream engineOut = new FileOutputStream("/dev/ttyMSM2.engine")) {
            // On this product trigger sends a two-byte command over the port, ESC followed by '1',
            // which the next read must return whole.
            driver.trigger();
            byte[] trigger = new byte[2];
            assertEquals(2, engineIn.read(trigger));
            assertArrayEquals("ESC 1 triggers", new byte[]{0x1B, '1'}, trigger);
            // The barcode written with its line end is read back by the driver and handed to the
            // listener byte for byte.
            engineOut.write("ABC-123\r\n".getBytes());
            assertArrayEquals("ABC-123\r\n".getBytes(), scanned.poll(5, TimeUnit.SECONDS));
        } finally {
            driver.uninit();
        }
        // uninit in finally must leave the driver reporting that it is not inited.
        assertFalse(driver.isInited());
    }

    @Test
    public void honeywellN6603DecodesThroughItsLibraryAndTimesOutWithoutABarcode() throws Exception {
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "S917V3");
        DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603);
        BarcodeScanner.ScannerDriver driver = driverOf(new HoneywellN6603BarcodeScanner());
        try {
            // Queued in the library before the trigger, so the first decode finds it.
            HoneywellN6603.presentBarcode("N6603-OK".getBytes());
            driver.trigger();
            assertArrayEquals("N6603-OK".getBytes(), scanned.poll(5, TimeUnit.SECONDS));

            // Nothing is queued for this trigger: the 4-second poll must come back empty, and
            // afterwards isReading must be false, so a decode with no barcode ends the read.
            driver.trigger();
            assertNull("nothing in front of the imager", scanned.poll(4, TimeUnit.SECONDS));
            assertFalse(driver.isReading());
        } finally {
            driver.uninit();
        }
    }

    @Test
    public void se4710DecodesThroughTheZebraDriver() throws Exception {
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST927");
        // Only the product is set; no barcode model is saved for this engine.
        BarcodeScanner.ScannerDriver driver = driverOf(new Se4710BarcodeScanner(3, 3000, 5));
        try {
            ZebraScannerDriver.presentBarcode("SE4710".getBytes());
            driver.trigger();
            assertArrayEquals("SE4710".getBytes(), scanned.poll(5, TimeUnit.SECONDS));
        } finally {
            driver.uninit();
        }
    }

    @Test
    public void delayedPowerDownClientReachesItsServer() throws Exception {
        // One-element arrays let the anonymous callback change values the test thread reads
        // afterwards; delay stays null until the client sets it.
        final boolean[] poweredOn = {false};
        final Integer[] delay = {null};
        BarcodeDelayPowerDown.DelayPowerDownServerBase server = BarcodeDelayPowerDown.DelayPowerDownServerBase.create(
                new BarcodeDelayPowerDown.DelayPowerDownServerBase.ServerCallback() {
                    public Integer version2(Integer version) {
                        return 1;
                    }

                    public Boolean isPowerOn3() {
                        return poweredOn[0];
                    }

                    public void notifyPoweredOn3() {
                        poweredOn[0] = true;
                    }

                    public void notifyPoweredDown3() {
                        poweredOn[0] = false;
                    }

                    public void notifyPowerDownDelay3() {
                    }

                    public void notifyPowerDownDelayCancel3() {
                    }

                    public Boolean cancelPowerDownDelayAndIsPowerOn() {
                        return poweredOn[0];
                    }

                    public Integer setPowerDownDelayTimeByMs3(Integer timeoutByMs) {
                        delay[0] = timeoutByMs;
                        return timeoutByMs;
                    }
                });
        // The client reaches the server through the local sockets shadowed in @Config.
        server.start();
        try {
            BarcodeDelayPowerDown.DelayPowerDownClientFacade client = BarcodeDelayPowerDown.DelayPowerDownClientFacade.getInstance();
            // Polls at most 100 times 50 ms, 5 seconds in all, while isPowerOn keeps returning
            // null.
            for (int i = 0; i < 100 && client.isPowerOn() == null; i++) {
                Thread.sleep(50);
            }
            // FALSE comes from poweredOn's starting value through isPowerOn3.
            assertEquals(Boolean.FALSE, client.isPowerOn());
            // notifyPoweredOn reaches notifyPoweredOn3, which sets the flag that the next
            // isPowerOn reads as TRUE.
            assertTrue(client.notifyPoweredOn());
            assertEquals(Boolean.TRUE, client.isPowerOn());
            // The 800 must both come back to the client and be stored by
            // setPowerDownDelayTimeByMs3.
            assertEquals(Integer.valueOf(800), client.setPowerDownDelayTimeByMs(800));
            assertEquals(Integer.valueOf(800), delay[0]);
        } finally {
            // Stopped in finally, even when an assertion above fails.
            server.stop();
        }
    }
}
