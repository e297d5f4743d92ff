/*
 * Lets the user pick which barcode scanner model the device should drive, storing the choice in
 * the build model held by the DeviceHub singleton. onCreate routes every change of the checked
 * radio button to applyBarcodeModel, which writes the matching BarcodeModel constant. onResume
 * reads the stored model back and checks its button, so the screen shows the saved choice each
 * time it returns to the foreground. That singleton build model is the only state both directions
 * share.
 */
package com.ralvivan.barcode.helper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralvivan.ThemeUtils;
import com.ralvivan.DeviceHub;

import java.io.IOException;

public class BarcodeModelSelectionActivity extends Activity {


    /* Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views use it.
        setTheme(ThemeUtils.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_model_selection);
        final RadioGroup rg = (RadioGroup) findViewById(R.id.idBarcodeModelSelection_radioGroup);
        // Every change of the group's checked button goes through this listener, whether it comes
        // from a tap or from setChecked in onResume.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    applyBarcodeModel(checkedId);
                } catch (IOException e) {
                    // An IOException from applying the model is only printed, so the button stays
                    // checked and the activity stays open.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Turns a radio button id into a BarcodeModel constant and stores it with setModel, which may
     * throw IOException. When isValid() is false, nothing is written: a short toast appears and
     * the activity finishes, so no model can be chosen. For example, tapping the ZebraSE4710
     * button calls setModel(ZebraSE4710) only after isValid() returns true.
     */
    protected void applyBarcodeModel(int checkedId) throws IOException {
        if (!DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().isValid()) {
            Toast.makeText(this, "当前系统配置无法被改变", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            switch (checkedId) {
                // Button ids and constant names do not match exactly: Honeywell4313 maps to
                // HoneywellN4313 and Newland maps to NewLand. When adding a model, keep this table
                // and the one in onResume in step.
                case R.id.idBarcodeModelSelection_radioGroup_MotorolaSE955:
                    DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE955);
                    break;

                case R.id.idBarcodeModelSelection_radioGroup_ZebraSE4710:
                    DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraSE4710);
                    break;

                case R.id.idBarcodeModelSelection_radioGroup_ZebraEm1350:
                    DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350);
                    break;

                case R.id.idBarcodeModelSelection_radioGroup_Honeywell4313:
                    DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313);
                    break;

                case R.id.idBarcodeModelSelection_radioGroup_HoneywellN3680:
                    DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680);
                    break;

                case R.id.idBarcodeModelSelection_radioGroup_HoneywellN6603:
                    DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603);
                    break;

                case R.id.idBarcodeModelSelection_radioGroup_NewlandEm3096:
                    DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096);
                    break;

                case R.id.idBarcodeModelSelection_radioGroup_NewlandEm3096_115200:
                    DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096_115200);
                    break;

                // An id not listed here, such as -1 when the group is cleared, leaves the stored
                // model unchanged.
                default:
                    break;
            }

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checking a button here also fires the listener set in onCreate whenever it changes the
        // group's selection. That writes the same model back through applyBarcodeModel, and if the
        // build model is not valid, it shows the toast and finishes the activity.
        switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
            case MotorolaSE955:
                ((RadioButton) findViewById(R.id.idBarcodeModelSelection_radioGroup_MotorolaSE955)).setChecked(true);
                break;
            case ZebraEm1350:
                ((RadioButton) findViewById(R.id.idBarcodeModelSelection_radioGroup_ZebraEm1350)).setChecked(true);
                break;
            case ZebraSE4710:
                ((RadioButton) findViewById(R.id.idBarcodeModelSelection_radioGroup_ZebraSE4710)).setChecked(true);
                break;

            case HoneywellN4313:
                ((RadioButton) findViewById(R.id.idBarcodeModelSelection_radioGroup_Honeywell4313)).setChecked(true);
                break;
            case HoneywellN3680:
                ((RadioButton) findViewById(R.id.idBarcodeModelSelection_radioGroup_HoneywellN3680)).setChecked(true);
                break;

            case HoneywellN6603:
                ((RadioButton) findViewById(R.id.idBarcodeModelSelection_radioGroup_HoneywellN6603)).setChecked(true);
                break;

            case NewLandEm3096:
                ((RadioButton) findViewById(R.id.idBarcodeModelSelection_radioGroup_NewlandEm3096)).setChecked(true);
                break;

            case NewLandEm3096_115200:
                ((RadioButton) findViewById(R.id.idBarcodeModelSelection_radioGroup_NewlandEm3096_115200)).setChecked(true);
                break;

            // A model with no matching button leaves the buttons as they were.
            default:
                break;
        }

    }


}
