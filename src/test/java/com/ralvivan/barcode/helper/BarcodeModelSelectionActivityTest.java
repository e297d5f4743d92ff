/*
 * Opens the barcode model selection activity with HoneywellN3680 already chosen and checks that
 * its radio button is checked. It then clicks ZebraSE4710 and verifies that the hub's model
 * changed at once and that a newly built activity shows the new choice checked.
 */
package com.ralvivan.barcode.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.ralvivan.DeviceHub;
import com.ralvivan.PowerBaseTest;
import com.ralvivan.SystemPropertyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs inside stubs/device/run. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeModelSelectionActivityTest {
    @Test
    public void checkedModelIsSavedAndShownCheckedWhenReopened() throws Exception {
        // Starts with no saved choices and product ST927, set here through the literal property
        // name.
        PowerBaseTest.forgetSavedChoices();
        SystemPropertyHelper.set("ro.ralvivan.product", "ST927");
        DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680);
        BarcodeModelSelectionActivity activity = Robolectric.buildActivity(BarcodeModelSelectionActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.idBarcodeModelSelection_radioGroup_HoneywellN3680)).isChecked());
        ((RadioButton) activity.findViewById(R.id.idBarcodeModelSelection_radioGroup_ZebraSE4710)).performClick();
        assertEquals(DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraSE4710,
                DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel());
        // A second activity instance, so the checked button must come from the saved model, not
        // from the first screen's state.
        activity = Robolectric.buildActivity(BarcodeModelSelectionActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.idBarcodeModelSelection_radioGroup_ZebraSE4710)).isChecked());
    }
}
