/*
 * Checks the manufacture configuration screen against DeviceHub. Each test sets the product
 * through ro.ralvivan.product, opens ConfigurationActivity, clicks its radio buttons and reads the
 * saved choice back from DeviceHub. The product decides what the screen shows: ST927 uses
 * ConfigTabsFragment, S917Os81Qingdao uses St927ConfigTabsFragment, and ST908Os44 gets a toast and
 * the screen closes. Saved choices are forgotten before each test, and the last test turns the
 * storage directory into a plain file so that saving fails.
 */
package com.ralvivan.barcode.helper.manufacture.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.ralvivan.ConfigTabsFragment;
import com.ralvivan.DeviceHub;
import com.ralvivan.PowerBaseTest;
import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel;
import com.ralvivan.ShadowLocalServerSocket;
import com.ralvivan.St927ConfigTabsFragment;
import com.ralvivan.SystemPropertyHelper;
import com.ralvivan.barcode.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Runs inside stubs/device/run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalServerSocket.class)
public class ConfigurationActivityTest {
    /**
     * The directory the saved choices live in; refusedWriteShowsTheErrorToast puts a plain file in
     * its place.
     */
    private static final String CONFIGURATION = "/data2/senter/product/configuration";

    @Before
    public void onSt927() {
        // Choices saved by an earlier test are forgotten first, so a radio button is checked only
        // because of what this test set. ST927 is the default product, and tests that need another
        // product set it again before open().
        PowerBaseTest.forgetSavedChoices();
        SystemPropertyHelper.set("ro.ralvivan.product", "ST927");
    }

    private static ConfigurationActivity open() {
        ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        // Runs work that was posted to the main looper during setup, so the tabs' views exist
        // before a test looks up its radio buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RadioButton radio(ConfigurationActivity activity, int id) {
        // This gives null when the id is not in the current view tree, for example on a tab that
        // has not been shown yet; the caller's performClick then fails.
        return (RadioButton) activity.findViewById(id);
    }

    @Test
    public void st927BarcodeTabShowsAndSavesTheModel() throws Exception {
        // The model is set before the screen opens, so the HoneywellN3680 button must start out
        // checked.
        DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(BarcodeModel.HoneywellN3680);
        ConfigurationActivity activity = open();
        assertTrue(radio(activity, R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN3680).isChecked());
        // No save step follows the click, so the very next assertion shows that the click itself
        // stores the model in DeviceHub.
        radio(activity, R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraSE4750).performClick();
        assertEquals(BarcodeModel.ZebraSE4750, DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel());
        // A second, freshly built activity reads the saved model back, which shows the choice
        // outlived the first screen's views.
        assertTrue(radio(open(), R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraSE4750).isChecked());
        activity.onBackPressed();
        assertTrue("Back closes the screen", activity.isFinishing());
    }

    @Test
    public void st927UhfTabSavesBuildModeAndModel() {
        ConfigurationActivity activity = open();
        // The tabs fragment's root view is itself the TabHost, and it is found by the tag made
        // from its class name.
        TabHost tabs = (TabHost) activity.getSupportFragmentManager().findFragmentByTag(ConfigTabsFragment.class.getName()).getView();
        // On ST927, tab 2 holds the UHF buttons used below. Idling afterwards lets the switched
        // tab build its content before the buttons are looked up.
        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        radio(activity, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_BuildMode_radioGroup_buildIn).performClick();
        radio(activity, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_M500).performClick();
        DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder uhf = DeviceHub.getInstance().getModuleSet().getUhfModule().getModuleHolder();
        assertEquals(UhfBuildMode.BuildIn, uhf.getBuildConfig().getBuildMode());
        assertEquals(UhfModuleModel.M500, uhf.getModuleConfig().getModel());
    }

    @Test
    public void s917Os81QingdaoLfTabSavesBuildModeAndModel() {
        SystemPropertyHelper.set("ro.ralvivan.product", "S917Os81Qingdao");
        ConfigurationActivity activity = open();
        TabHost tabs = (TabHost) activity.getSupportFragmentManager().findFragmentByTag(St927ConfigTabsFragment.class.getName()).getView();
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // In this group the button with id ZebraSE955 stands for LfBuildMode.BuildOut, and the
        // 6930 button below stands for ModelC_125k6930, as the assertions show.
        radio(activity, R.id.idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup_ZebraSE955).performClick();
        radio(activity, R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6930).performClick();
        DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings lf = DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder();
        assertEquals(LfBuildMode.BuildOut, lf.getBuildConfig().getBuildMode());
        assertEquals(LfModuleModel.ModelC_125k6930, lf.getModuleConfig().getModel());
    }

    @Test
    public void productWithoutConfigurationShowsItsMessageAndCloses() {
        SystemPropertyHelper.set("ro.ralvivan.product", "ST908Os44");
        ConfigurationActivity activity = open();
        // For a product with no configuration, the activity finishes inside setup, before any tab
        // is shown.
        assertTrue(activity.isFinishing());
        // The toast text is compared character for character, so any change to the message string
        // breaks this test.
        assertEquals("本软件不适用于本产品，或本软件需要更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedWriteShowsTheErrorToast() throws Exception {
        File configuration = new File(CONFIGURATION);
        // listFiles gives null when the path is missing or is a file, which is why an empty array
        // is used instead. The files are removed first because File.delete does not remove a
        // directory that still has entries; only one level is cleared here.
        for (File saved : configuration.listFiles() == null ? new File[0] : configuration.listFiles()) {
            saved.delete();
        }
        configuration.delete();
        // createNewFile returns false if anything is still at the path, for example a directory
        // kept alive by a nested subdirectory.
        assertTrue("the storage's directory is a plain file now", configuration.createNewFile());
        try {
            ConfigurationActivity activity = open();
            radio(activity, R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_NewlandEm3096).performClick();
            // The click tries to save the model into a path that is now a file, and the failure
            // surfaces as a toast beginning with "error:".
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error:"));
        } finally {
            // Removes the plain file even when an assertion fails, so later tests can create the
            // directory again.
            configuration.delete();
        }
    }
}
