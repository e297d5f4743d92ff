/*
 * Checks how DeviceHub maps the product system property to a driver, and what that driver does
 * with control nodes, shared ownership and saved choices. Each test starts on ST927 with no saved
 * choices. Most build their own DeviceHub instead of using getInstance, and they read pin values
 * back through PowerBaseTest.node.
 */
package com.ralvivan;

import static com.ralvivan.PowerBaseTest.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Runs inside stubs/device/run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalServerSocket.class)
public class DeviceHubTest {
    /**
     * Directory of ST927's control nodes.
     */
    private static final String XT_DEV = "/sys/devices/soc/soc:xt_dev/";

    @Before
    public void onSt927() {
        PowerBaseTest.forgetSavedChoices();
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST927");
    }

    @Test
    public void productComesFromTheSystemProperty() {
        assertEquals(DeviceHub.ProductModel.ST927, DeviceHub.getInstance().getProduct());
        // An empty or unknown name gives null rather than an exception. The same instance answers
        // differently after each set, so the property is read on every getProduct call.
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "");
        assertNull(DeviceHub.getInstance().getProduct());
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST9999");
        assertNull(DeviceHub.getInstance().getProduct());
    }

    @Test
    public void productWithoutDriverIsRefusedByName() {
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST908V20");
        try {
            // Unlike getProduct, getDeviceBase throws for a name with no driver and names the
            // product in the message.
            new DeviceHub().getDeviceBase();
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("no driver for product ST908V20", e.getMessage());
        }
    }

    @Test
    public void st927BarcodeDeviceIsObtainedPoweredTriggeredAndReleased() throws Exception {
        DeviceHub.BarcodeDeviceHolder barcode = new DeviceHub().getDeviceBase();
        assertEquals("/dev/ttyHSL2", barcode.getSerialPortName());
        // obtain returns the conflicting holders; an empty set means the device is now held here.
        assertTrue(barcode.obtain().isEmpty());
        // powerOn sets both scan_in_en and scan_trig to 1, so the trigger line rests high once
        // powered.
        barcode.powerOn();
        assertEquals('1', node(XT_DEV + "scan_in_en"));
        assertEquals('1', node(XT_DEV + "scan_trig"));
        // trigOn pulls scan_trig to 0 and trigOff brings it back to 1: the trigger is active low.
        barcode.trigOn();
        assertEquals('0', node(XT_DEV + "scan_trig"));
        barcode.trigOff();
        assertEquals('1', node(XT_DEV + "scan_trig"));
        barcode.powerOff();
        assertEquals('0', node(XT_DEV + "scan_in_en"));
        // After relinquish, trigOn throws IllegalStateException instead of writing the node.
        barcode.relinquish();
        assertFalse(barcode.isObtained());
        try {
            barcode.trigOn();
            fail("a device not obtained here can't be triggered");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void st927ModuleIsRefusedWhileAConflictingOneHoldsIt() {
        DeviceHub.LfDeviceHolder modules = new DeviceHub().getModuleSet();
        DeviceHub.LfDeviceHolder.LfModule samCard = modules.getSamCardModule();
        // While the SAM card holds its function, obtaining UHF returns SamCard as the conflict and
        // leaves UHF unobtained; once the card lets go, UHF obtains.
        assertTrue(samCard.obtain().isEmpty());
        assertEquals(Collections.singleton(DeviceHub.PowerType.SamCard), modules.getUhfModule().obtain());
        assertFalse(modules.getUhfModule().isObtained());
        samCard.relinquish();
        assertTrue(modules.getUhfModule().obtain().isEmpty());
        modules.getUhfModule().relinquish();
    }

    @Test
    public void st927SavedChoicesSurviveANewHubAndRefuseOtherValues() throws Exception {
        // Each choice is written through one hub and read through another, so it must come back
        // from the saved configuration file.
        new DeviceHub().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(BarcodeModel.HoneywellN6603);
        new DeviceHub().getModuleSet().getUhfModule().getModuleHolder().getBuildConfig().setBuildMode(UhfBuildMode.BuildIn);
        assertEquals(BarcodeModel.HoneywellN6603, new DeviceHub().getDeviceBase().getBarcodeDevice().getBuildModel().getModel());
        assertEquals(UhfBuildMode.BuildIn, new DeviceHub().getModuleSet().getUhfModule().getModuleHolder().getBuildConfig().getBuildMode());
        try {
            // A model ST927 doesn't offer throws IllegalArgumentException and leaves the saved
            // model as it was.
            new DeviceHub().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(BarcodeModel.MindeouE966);
            fail("ST927 offers no MindeouE966");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(BarcodeModel.HoneywellN6603, new DeviceHub().getDeviceBase().getBarcodeDevice().getBuildModel().getModel());
        // reset clears the saved choice, and the model then reads St908NoSelected.
        new DeviceHub().getDeviceBase().getBarcodeDevice().getBuildModel().reset();
        assertEquals(BarcodeModel.St908NoSelected, new DeviceHub().getDeviceBase().getBarcodeDevice().getBuildModel().getModel());
    }
}
