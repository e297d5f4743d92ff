/*
 * Drives the SE4750 and N6603 scanner engines through their local-socket server services under
 * Robolectric, with product ST927 and a back-facing camera registered as the reader. The static
 * hooks on BarCodeReader and HoneywellN6603 (presentBarcode, presentImage, fail) set what the
 * engine reports. Drivers from BarcodeEnginesTest.startedDriver put decoded bytes into the shared
 * queue. The tests cover scanning, parameter round trips, callback delivery, one client at a time,
 * late replies and error passing. Both services are created before each test and destroyed after
 * it, and every test that starts a driver uninitialises it in finally.
 */
package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;

import com.hsm.barcode.HoneywellN6603;
import com.ralvivan.iot.support.barcode.n6603.server.N6603ServerService;
import com.ralvivan.iot.support.barcode.se4750.server.Se4750ServerService;
import com.ralvivan.iot.support.barcode.se4750.transport.bean.RequestData;
import com.ralvivan.iot.support.barcode.se4750.transport.bean.ResponseData;
import com.ralvivan.iot.support.barcode.se4750.transport.client.BarcodeException;
import com.ralvivan.iot.support.barcode.se4750.transport.client.LocalClientControl;
import com.zebra.adc.decoder.BarCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The scanner engines behind local-socket servers; runs inside stubs/device/run. */
@RunWith(RobolectricTestRunner.class)
public class SocketScannersTest {
    /**
     * Filled by the started drivers as decodes finish; tests poll it with a timeout because
     * decoding is asynchronous.
     */
    private final LinkedBlockingQueue<byte[]> scanned = new LinkedBlockingQueue<>();
    private ServiceController<Se4750ServerService> se4750;
    private ServiceController<N6603ServerService> n6603;

    @Before
    public void startServers() {
        PowerBaseTest.forgetSavedChoices();
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST927");
        // Camera 0 is registered facing back with orientation 270 before the services start.
        Camera.CameraInfo reader = new Camera.CameraInfo();
        reader.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        reader.orientation = 270;
        ShadowCamera.addCameraInfo(0, reader);
        // create() runs each service's onCreate, so the servers exist before any test connects.
        se4750 = Robolectric.buildService(Se4750ServerService.class).create();
        n6603 = Robolectric.buildService(N6603ServerService.class).create();
    }

    @After
    public void stopServers() {
        se4750.destroy();
        n6603.destroy();
    }

    private BarcodeScanner.ScannerDriver driverOf(BarcodeDevice device) throws Exception {
        // All drivers share the one scanned queue, so each test polls only the results from its
        // own triggers.
        return BarcodeEnginesTest.startedDriver(device, scanned);
    }

    @Test
    public void se4750AndSe2100ScanThroughTheirServer() throws Exception {
        for (BarcodeDevice device : new BarcodeDevice[]{new Se4750BarcodeScanner(), new Se2100BarcodeScanner()}) {
            BarcodeScanner.ScannerDriver driver = driverOf(device);
            try {
                // The barcode is presented before trigger so that this trigger decodes it.
                BarCodeReader.presentBarcode("SE-CODE".getBytes());
                driver.trigger();
                assertArrayEquals("SE-CODE".getBytes(), scanned.poll(5, TimeUnit.SECONDS));
            } finally {
                // Uninitialised on every pass, so the next device in the loop can take the reader,
                // which serves only one client at a time.
                driver.uninit();
            }
        }
    }

    @Test
    public void se4750ReaderKeepsSettingsAndItsCallbacksReachTheClient() throws Exception {
        BarcodeScanner.ScannerDriver driver = driverOf(new Se4750BarcodeScanner());
        final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();
        LocalClientControl client = LocalClientControl.getInstance();
        try {
            // setParameter returns 0 on success, and reading parameter 291 back gives the 7 just
            // stored.
            assertEquals(0, client.setParameter(291, 7));
            assertEquals(7, client.getNumParameter(291));
            // Each callback tags what it hears with its own label, so the loop below can check
            // both which callbacks fired and in what order.
            client.startVideoCapture((format, width, height, data) -> heard.add("101 " + new String(data)));
            client.takePicture((format, width, height, data) -> heard.add("105 " + width + "x" + height + " " + new String(data)));
            client.startPreview();
            client.setOneShotPreviewCallback(data -> heard.add("106 " + new String(data)));
            client.setZoomChangeListener((zoom, stopped) -> heard.add("108 " + zoom + " " + stopped));
            client.setErrorCallback(error -> heard.add("109 " + error));
            // One 4x2 frame with format 17 reaches video capture, picture and one-shot preview,
            // hence three FRAME-1 entries.
            BarCodeReader.presentImage(17, 4, 2, "FRAME-1".getBytes());
            // Smooth zoom to 1 reports twice: zoom 0 not yet stopped, then zoom 1 stopped.
            client.startSmoothZoom(1);
            // The engine error 42 must come last, after the zoom events.
            BarCodeReader.fail(42);
            for (String expected : new String[]{"101 FRAME-1", "105 4x2 FRAME-1", "106 FRAME-1", "108 0 false", "108 1 true", "109 42"}) {
                assertEquals(expected, heard.poll(5, TimeUnit.SECONDS));
            }
        } finally {
            driver.uninit();
        }
    }

    @Test
    public void twoSe4750ScanSessionsRunOneAfterTheOther() throws Exception {
        // Sets the model on the hub singleton, then forgetScanner so that
        // BarcodeScanner.getInstance builds a scanner for SE4750.
        DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraSE4750);
        PowerBaseTest.forgetScanner();
        BarcodeScanner scanner = BarcodeScanner.getInstance();
        // Each pass presents a new barcode, and scanText must return that pass's code, not the one
        // from the previous session.
        for (String barcode : new String[]{"SESSION-1", "SESSION-2"}) {
            BarCodeReader.presentBarcode(barcode.getBytes());
            assertEquals(barcode, scanner.scanText());
        }
    }

    @Test
    public void n6603WorkerScansThroughItsServer() throws Exception {
        BarcodeScanner.ScannerDriver driver = driverOf(new BarcodeScannerHoneywellN6603Worker());
        try {
            HoneywellN6603.presentBarcode("N6603-REMOTE".getBytes());
            driver.trigger();
            // Waits 8 s here, against 5 s for the SE engines.
            assertArrayEquals("N6603-REMOTE".getBytes(), scanned.poll(8, TimeUnit.SECONDS));
        } finally {
            driver.uninit();
        }
    }

    @Test
    public void secondClientIsRefusedWhileTheFirstHoldsTheReader() throws Exception {
        BarcodeScanner.ScannerDriver first = driverOf(new Se4750BarcodeScanner());
        LocalSocket second = new LocalSocket();
        try {
            second.connect(new LocalSocketAddress("com.ralvivan.support.iot.barcode.se4750.server.remote.node"));
            LocalSocketUtil messages = new LocalSocketUtil(second);
            // While the first driver holds the reader, a second connection's command 1 is answered
            // with a locked-reader error.
            messages.write(new RequestData(1, null));
            ResponseData reply = messages.read(ResponseData.class);
            assertEquals("barcodeReader is locked by others", reply.getThrowable().getMessage());
        } finally {
            // The intruding socket is closed before the first driver releases the reader.
            second.close();
            first.uninit();
        }
    }

    @Test
    public void n6603ServerRepliesWithTheParameterAndFrameItWasAskedFor() throws Exception {
        LocalSocket client = new LocalSocket();
        try {
            client.connect(new LocalSocketAddress("com.ralvivan.support.iot.barcode.n6603.server.remote.node"));
            LocalSocketUtil messages = new LocalSocketUtil(client);
            // Every request gets exactly one reply, and each reply is read even when unused, so
            // the replies stay paired with their requests.
            messages.write(new com.ralvivan.iot.support.barcode.n6603.transport.bean.RequestData(1, new Bundle()));
            messages.read(com.ralvivan.iot.support.barcode.n6603.transport.bean.ResponseData.class);
            Bundle parameter = new Bundle();
            parameter.putInt("tag", 5);
            parameter.putInt("value", 9);
            // Command 68 stores value 9 under tag 5; command 69 with the same tag must return 9.
            messages.write(new com.ralvivan.iot.support.barcode.n6603.transport.bean.RequestData(68, parameter));
            messages.read(com.ralvivan.iot.support.barcode.n6603.transport.bean.ResponseData.class);
            messages.write(new com.ralvivan.iot.support.barcode.n6603.transport.bean.RequestData(69, parameter));
            assertEquals(9, messages.read(com.ralvivan.iot.support.barcode.n6603.transport.bean.ResponseData.class).getData().getInt("value", -1));
            Bundle frame = new Bundle();
            // A 4x2 bitmap goes out with command 55, and the reply must carry a bitmap that is
            // still 4 wide.
            frame.putParcelable("bitmap", Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
            messages.write(new com.ralvivan.iot.support.barcode.n6603.transport.bean.RequestData(55, frame));
            Bitmap reply = messages.read(com.ralvivan.iot.support.barcode.n6603.transport.bean.ResponseData.class).getData().getParcelable("bitmap");
            assertEquals(4, reply.getWidth());
            messages.write(new com.ralvivan.iot.support.barcode.n6603.transport.bean.RequestData(2, new Bundle()));
            messages.read(com.ralvivan.iot.support.barcode.n6603.transport.bean.ResponseData.class);
        } finally {
            client.close();
        }
    }

    @Test
    public void aLateSe4750ReplyIsNotTakenForTheNextCallsOwn() throws Exception {
        // The real server is destroyed so this test can bind the same socket name with its own
        // server.
        se4750.destroy();
        final LocalServerSocket server = new LocalServerSocket("com.ralvivan.support.iot.barcode.se4750.server.remote.node");
        // Plays the server: the first request is answered after the client's 3 s wait, the rest at once.
        Thread playing = new Thread(() -> {
            try (LocalSocket socket = server.accept()) {
                LocalSocketUtil messages = new LocalSocketUtil(socket);
                for (int answer = 1; answer <= 3; answer++) {
                    RequestData request = messages.read(RequestData.class);
                    if (answer == 1) {
                        // 3500 ms is longer than the client's 3 s wait, so the first reply arrives
                        // after that call has already given up.
                        Thread.sleep(3500);
                    }
                    Bundle data = new Bundle();
                    // Each reply carries its answer number 1, 2 or 3, so the test can tell which
                    // request was answered.
                    data.putInt("result", answer);
                    messages.write(new ResponseData(request.getCmd(), data, null));
                }
                // Reads one more request before closing the socket.
                messages.read(RequestData.class);
            } catch (Exception ignored) {
            }
        });
        playing.start();
        LocalClientControl client = LocalClientControl.getInstance();
        client.init();
        try {
            // Trace: the first call times out at 3 s and returns 0, and reply 1 arrives at about
            // 3.5 s.
            assertEquals("no reply within the wait", 0, client.getNumParameter(291));
            // By about 4 s the stale reply 1 is waiting in the stream; the next call must skip it
            // and return its own 2, then the call after that returns 3.
            Thread.sleep(1000);
            assertEquals(2, client.getNumParameter(291));
            assertEquals(3, client.getNumParameter(291));
        } finally {
            // The client is uninitialised before the server socket is closed.
            client.uninit();
            server.close();
        }
    }

    @Test
    public void engineErrorReachesTheClientAsBarcodeException() throws Exception {
        BarcodeScanner.ScannerDriver driver = driverOf(new Se4750BarcodeScanner());
        try {
            // The next engine call throws this exception; startDecode must raise a
            // BarcodeException whose cause carries the engine's message.
            BarCodeReader.fail(new IllegalStateException("engine fault"));
            LocalClientControl.getInstance().startDecode();
            // Reached only if startDecode returns normally.
            fail("the engine's error comes back");
        } catch (BarcodeException expected) {
            assertEquals("engine fault", expected.getCause().getMessage());
        } finally {
            driver.uninit();
        }
    }
}
