/*
 * Checks the power, trigger and ownership behaviour of drivers for several products, reading each
 * control node back with PowerBaseTest.node after every power call. Each test picks its product
 * through on, which sets the product property that DeviceHub reads, and saved choices are cleared
 * before each test. A build mode or model set during a test changes which port, pin or version the
 * following calls use. Every module obtained is relinquished at the end.
 */
package com.ralvivan;

import static com.ralvivan.PowerBaseTest.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S917V3, ST917Os51WithoutSeiralportExpander, the UHF reader facades and ST927's SAM card; inside stubs/device/run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalServerSocket.class)
public class OtherDriversTest {
    /**
     * Node directory of ST917Os51WithoutSeiralportExpander.
     */
    private static final String XT_DEV_68 = "/sys/devices/soc.0/xt_dev.68/";

    @Before
    public void forget() {
        PowerBaseTest.forgetSavedChoices();
    }

    private static void on(String product) {
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, product);
    }

    @Test
    public void s917V3BarcodeUsesItsCountedPinAndThePortOfItsBuildMode() throws Exception {
        on("S917V3");
        DeviceHub.BarcodeDeviceHolder barcode = DeviceHub.getInstance().getDeviceBase();
        // The port follows the saved build mode: ttyHSL1 by default, ttyHSL2 once BuildOut is set,
        // with no new obtain in between.
        assertEquals("/dev/ttyHSL1", barcode.getSerialPortName());
        barcode.getBarcodeDevice().getBuildConfig().setBuildMode(BuildMode.BuildOut);
        assertEquals("/dev/ttyHSL2", barcode.getSerialPortName());
        assertTrue(barcode.obtain().isEmpty());
        // On S917V3 the barcode's power is a node under an I2C device, 1 after powerOn and 0 after
        // powerOff.
        barcode.powerOn();
        assertEquals('1', node("/sys/bus/i2c/devices/5-0018/xt_scan_3v3_en"));
        barcode.powerOff();
        assertEquals('0', node("/sys/bus/i2c/devices/5-0018/xt_scan_3v3_en"));
        barcode.relinquish();
    }

    @Test
    public void st917Os51WithoutUhfIsPoweredByBuildModeWithItsWakeLines() throws Exception {
        on("ST917Os51WithoutSeiralportExpander");
        DeviceHub.LfDeviceHolder.RfModule uhf = DeviceHub.getInstance().getModuleSet().getUhfModule();
        // BuildIn UHF raises the 3.3 V enable and sets the UART select pair to 1 then 0, the pair
        // the message calls ttysWk1; powerOff clears the enable and both select lines.
        uhf.getModuleHolder().getBuildConfig().setBuildMode(UhfBuildMode.BuildIn);
        assertTrue(uhf.obtain().isEmpty());
        uhf.powerOn();
        assertEquals('1', node(XT_DEV_68 + "xt_vcc_3v3_en"));
        assertEquals("ttysWk1", "" + node(XT_DEV_68 + "xt_uart_a") + node(XT_DEV_68 + "xt_uart_b"), "10");
        uhf.powerOff();
        assertEquals('0', node(XT_DEV_68 + "xt_vcc_3v3_en"));
        assertEquals("ttysWk0", "" + node(XT_DEV_68 + "xt_uart_a") + node(XT_DEV_68 + "xt_uart_b"), "00");
        uhf.relinquish();
    }

    @Test
    public void st917Os51WithoutLfSwitchesOffThePinItsModeAndModelSwitchedOn() throws Exception {
        on("ST917Os51WithoutSeiralportExpander");
        DeviceHub.LfDeviceHolder.LfModuleConfigHolder lf = DeviceHub.getInstance().getModuleSet().getLfModule();
        assertTrue(lf.obtain().isEmpty());
        // BuildOut with ModelA_134k6900 powers xt_vbat_out_en, while DefaultAsBuildIn with
        // ModelC_125k6930 powers xt_lf_en. Each powerOff switches off the pin its own powerOn
        // switched on.
        lf.getModuleHolder().getBuildConfig().setBuildMode(LfBuildMode.BuildOut);
        lf.powerOn(LfModuleModel.ModelA_134k6900);
        assertEquals('1', node(XT_DEV_68 + "xt_vbat_out_en"));
        lf.powerOff();
        assertEquals('0', node(XT_DEV_68 + "xt_vbat_out_en"));
        lf.getModuleHolder().getBuildConfig().setBuildMode(LfBuildMode.DefaultAsBuildIn);
        lf.powerOn(LfModuleModel.ModelC_125k6930);
        assertEquals('1', node(XT_DEV_68 + "xt_lf_en"));
        lf.powerOff();
        assertEquals('0', node(XT_DEV_68 + "xt_lf_en"));
        lf.relinquish();
    }

    @Test
    public void st927UhfPowersOffWhatItPoweredOnThoughTheBuildModeChangedMeanwhile() throws Exception {
        on("ST927");
        DeviceHub.LfDeviceHolder.RfModule uhf = DeviceHub.getInstance().getModuleSet().getUhfModule();
        // The mode changes between powerOn and powerOff, yet powerOff must still lower ldo_bb_en,
        // the pin powerOn raised; the driver keeps what it powered rather than working it out
        // again from the mode.
        uhf.getModuleHolder().getBuildConfig().setBuildMode(UhfBuildMode.DefaultAsBuildOut);
        assertTrue(uhf.obtain().isEmpty());
        uhf.powerOn();
        assertEquals('1', node("/sys/devices/soc/soc:xt_dev/ldo_bb_en"));
        uhf.getModuleHolder().getBuildConfig().setBuildMode(UhfBuildMode.BuildIn);
        uhf.powerOff();
        assertEquals('0', node("/sys/devices/soc/soc:xt_dev/ldo_bb_en"));
        // A further cycle checks that the earlier power-off left the module able to power on and
        // off again.
        uhf.getModuleHolder().getBuildConfig().setBuildMode(UhfBuildMode.DefaultAsBuildOut);
        uhf.powerOn();
        uhf.powerOff();
        uhf.relinquish();
    }

    @Test
    public void st917Os51WithoutBarcodeDrivesItsOwnLinesAndSharesWithUhfInEitherOrder() throws Exception {
        on("ST917Os51WithoutSeiralportExpander");
        DeviceHub.BarcodeDeviceHolder barcode = DeviceHub.getInstance().getDeviceBase();
        DeviceHub.LfDeviceHolder.RfModule uhf = DeviceHub.getInstance().getModuleSet().getUhfModule();
        // Printed as [], obtain returned an empty set.
        assertEquals("[]", "" + barcode.obtain());
        barcode.powerOn();
        assertEquals('1', node(XT_DEV_68 + "xt_scan_en"));
        // On this product trigOn raises xt_uart1_start and trigOff lowers it: the trigger is
        // active high, unlike ST927's.
        barcode.trigOn();
        assertEquals('1', node(XT_DEV_68 + "xt_uart1_start"));
        barcode.trigOff();
        assertEquals('0', node(XT_DEV_68 + "xt_uart1_start"));
        // UHF obtains while the barcode is still held. The barcode then lets go and obtains again
        // with UHF held, covering the other order.
        assertEquals("[]", "" + uhf.obtain());
        barcode.powerOff();
        assertEquals('0', node(XT_DEV_68 + "xt_scan_en"));
        barcode.relinquish();
        assertEquals("[]", "" + barcode.obtain());
        barcode.relinquish();
        uhf.relinquish();
    }

    @Test
    public void uhfReaderFacadeOpensTellsItsVersionAndCloses() throws Exception {
        on("ST927");
        // The saved UHF model is what getVersion reports: Rlm300, even through the Rlm060UhfReader
        // facade.
        DeviceHub.getInstance().getModuleSet().getUhfModule().getModuleHolder().getModuleConfig().setModel(UhfModuleModel.Rlm300);
        Rlm060UhfReader reader = Rlm060UhfReader.getInstance();
        assertTrue(reader.init());
        assertTrue(reader.isInited());
        assertEquals("Rlm300", reader.getVersion());
        // close leaves the facade not inited.
        reader.close();
        assertFalse(reader.isInited());

        DeviceHub.LfDeviceHolder.LfModule samCard = DeviceHub.getInstance().getModuleSet().getSamCardModule();
        // With the SAM card obtained, KeluUhfReader's init returns false rather than throwing.
        assertTrue(samCard.obtain().isEmpty());
        assertFalse("the SAM card holds UHF's port", KeluUhfReader.getInstance().init());
        samCard.relinquish();
    }

    @Test
    public void st927SamCardSlotIsPoweredAndReleased() throws Exception {
        on("ST927");
        DeviceHub.LfDeviceHolder.LfModule samCard = DeviceHub.getInstance().getModuleSet().getSamCardModule();
        assertEquals("/dev/ttyHSL0", samCard.getSerialPortConfig().getPath());
        // The card's power is the switch_vbat_enable node, on with powerOn and off again with
        // powerOff.
        assertTrue(samCard.obtain().isEmpty());
        samCard.powerOn();
        assertEquals('1', node("/sys/devices/soc/soc:xt_dev/switch_vbat_enable"));
        samCard.powerOff();
        assertEquals('0', node("/sys/devices/soc/soc:xt_dev/switch_vbat_enable"));
        samCard.relinquish();
        assertFalse(samCard.isObtained());
    }
}
