/*
 * Checks the two S917Os81 product variants, chosen through the product system property: barcode,
 * UHF and LF holders take their function locks, write 1 and then 0 to an LDO sysfs node on power
 * on and off, and hand out serial ports. Each test calls on() before it constructs a DeviceHub.
 * Saved choices are cleared before every test, including the ZebraSE2100 model set in the first
 * test.
 */
package com.ralvivan;

import static com.ralvivan.PowerBaseTest.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** S917Os81Qingdao (DeviceControl) and its Haixin variant (Sdm636SystemCtl); runs inside stubs/device/run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalServerSocket.class)
public class S917Os81DriversTest {
    private static final String XT_DEV = "/sys/devices/soc/soc:xt_dev/";
    /**
     * Index-aligned with LDO, so PRODUCTS[i] is checked against LDO[i]; the Qingdao variant writes
     * under XT_DEV, the Haixin variant on the i2c device node.
     */
    private static final String[] PRODUCTS = {"S917Os81Qingdao", "S917Os81Qingdao_HaixinDevice"};
    /** The LDO node each product's pin table alone writes. */
    private static final String[] LDO = {XT_DEV + "xt_ldo_bb_en", "/sys/bus/i2c/devices/6-0034/ldo_bb_en"};

    @Before
    public void forget() {
        // Runs before every test, so a model or choice saved by one test starts from scratch in
        // the next.
        PowerBaseTest.forgetSavedChoices();
    }

    private static void on(String product) {
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, product);
    }

    @Test
    public void qingdaoBarcodeIsPoweredAndZebraSe2100TakesItsOwnLock() throws Exception {
        on("S917Os81Qingdao");
        DeviceHub.BarcodeDeviceHolder barcode = new DeviceHub().getDeviceBase();
        // An empty result from obtain means the lock was granted; a refusal returns the set of
        // power types in the way, as lfIsRefusedWhileUhfHoldsItsFunction shows.
        assertTrue(barcode.obtain().isEmpty());
        barcode.powerOn();
        // node reads the first character of the sysfs file, so '1' after powerOn and '0' after
        // powerOff.
        assertEquals('1', node(XT_DEV + "xt_ldo_bb_en"));
        barcode.trigOn();
        barcode.trigOff();
        barcode.powerOff();
        assertEquals('0', node(XT_DEV + "xt_ldo_bb_en"));
        // Released before the model is changed, so the next obtain below is not refused by this
        // holder's own lock.
        barcode.relinquish();

        // With the model switched to ZebraSE2100, obtain takes the BarcodeOf2100 lock and leaves
        // the plain Barcode lock free.
        barcode.getBarcodeDevice().getBuildModel().setModel(BarcodeModel.ZebraSE2100);
        assertTrue(barcode.obtain().isEmpty());
        assertTrue(FunctionPowerStatement.BarcodeOf2100.isLocked());
        assertFalse(FunctionPowerStatement.Barcode.isLocked());
        barcode.relinquish();
    }

    @Test
    public void haixinBarcodeIsPoweredThroughItsCountedPins() throws Exception {
        on("S917Os81Qingdao_HaixinDevice");
        DeviceHub.BarcodeDeviceHolder barcode = new DeviceHub().getDeviceBase();
        assertTrue(barcode.obtain().isEmpty());
        barcode.powerOn();
        assertEquals('1', node("/sys/bus/i2c/devices/6-0034/ldo_bb_en"));
        barcode.trigOn();
        barcode.powerOff();
        assertEquals('0', node("/sys/bus/i2c/devices/6-0034/ldo_bb_en"));
        barcode.relinquish();
        // After relinquish the holder reports that it is no longer obtained.
        assertFalse(barcode.isObtained());
    }

    @Test
    public void uhfModuleIsObtainedPoweredAndReleased() throws Exception {
        // An index loop rather than for-each, because LDO[i] must be paired with the product.
        for (int i = 0; i < PRODUCTS.length; i++) {
            String product = PRODUCTS[i];
            on(product);
            DeviceHub.LfDeviceHolder.RfModule uhf = new DeviceHub().getModuleSet().getUhfModule();
            // The product name is the assertion message, so a failure shows which variant broke.
            assertEquals(product, "/dev/ttyMSM2", uhf.getSerialPortName());
            assertTrue(product, uhf.obtain().isEmpty());
            uhf.powerOn();
            assertEquals(product, '1', node(LDO[i]));
            uhf.powerOff();
            assertEquals(product, '0', node(LDO[i]));
            uhf.relinquish();
            assertFalse(product, uhf.isObtained());
        }
    }

    @Test
    public void lfIsRefusedWhileUhfHoldsItsFunction() {
        for (String product : PRODUCTS) {
            on(product);
            DeviceHub.LfDeviceHolder modules = new DeviceHub().getModuleSet();
            assertTrue(product, modules.getUhfModule().obtain().isEmpty());
            // While UHF holds its function, LF is refused and obtain returns exactly {Uhf} as the
            // blocker.
            assertEquals(product, Collections.singleton(DeviceHub.PowerType.Uhf), modules.getLfModule().obtain());
            modules.getUhfModule().relinquish();
            // Once UHF relinquishes, the same LF obtain succeeds.
            assertTrue(product, modules.getLfModule().obtain().isEmpty());
            DeviceHub.LfDeviceHolder.LfModuleConfigHolder lf = modules.getLfModule();
            // LF powerOn takes a model, here read back from the module's own configuration.
            lf.powerOn(lf.getModuleHolder().getModuleConfig().getModel());
            lf.powerOff();
            lf.relinquish();
        }
    }

    @Test
    public void slotsHandOutTheirSerialPorts() {
        on("S917Os81Qingdao");
        DeviceHub.LfDeviceHolder qingdao = new DeviceHub().getModuleSet();
        // Qingdao serves HF on ttyXRM0 and barcode on ttyMSM2 at 115200, and fingerprint on
        // ttyMSM2 at 19200.
        assertEquals("/dev/ttyXRM0 115200", portOf(qingdao.getHfModule().getSerialPortConfig()));
        assertEquals("/dev/ttyMSM2 115200", portOf(qingdao.getBarcodeModule().getSerialPortConfig()));
        assertEquals("/dev/ttyMSM2 19200", portOf(qingdao.getFingerPrintModule().getSerialPortConfig()));
        on("S917Os81Qingdao_HaixinDevice");
        DeviceHub.LfDeviceHolder haixin = new DeviceHub().getModuleSet();
        assertEquals("/dev/ttyMSM2 19200", portOf(haixin.getFingerPrintModule().getSerialPortConfig()));
        // On Haixin the barcode holder itself reports ttyMSM2 at 9600 baud.
        assertEquals("/dev/ttyMSM2", new DeviceHub().getDeviceBase().getSerialPortName());
        assertEquals(9600, new DeviceHub().getDeviceBase().getBaudRate());
    }

    /**
     * Joins path and baud with one space, e.g. "/dev/ttyMSM2" and 19200 give "/dev/ttyMSM2 19200".
     */
    private static String portOf(com.ralvivan.support.util.SerialPort.Config config) {
        return config.getPath() + " " + config.getBaudRate();
    }
}
