/*
 * Shows one radio button per supported barcode scanner model and keeps the choice in step with the
 * barcode device's build model, reached through the DeviceHub singleton. When the host activity is
 * created, the fragment first builds its button bindings, then reads the stored model and checks
 * the matching button. Each click writes its model back through setBarcodeModuleModel, which
 * reports a failed write as a short toast. Reads and writes both go through
 * DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel(), so that object is
 * the state this screen shares with the rest of the program.
 */
package com.ralvivan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel;
import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.manufacture.configuration.ButtonBinding.ButtonBinder;

import java.io.IOException;

import static com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680;
import static com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313;
import static com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603;
import static com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096;
import static com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel.SC2D03V4;
import static com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350;

public class BarcodeFragment extends Fragment {
    private static final String TAG = "FragmentOfBarcode";

    /**
     * Set in onActivityCreated and read by refreshModelSelection; it is null until then, so
     * refreshModelSelection must not run any earlier.
     */
    BarcodeModelRadios barcodeRadios;

    @Override
    @NonNull
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the layout without a parent; its radio ids are tied to models later, when
        // BarcodeModelRadios is built in onActivityCreated.
        return inflater.inflate(R.layout.manufacture_configuration_st908v2_barcode_fragment, null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Building the bindings here means the getActivity() calls inside BarcodeModelRadios run
        // after the fragment is attached and after onCreateView has returned the layout. They must
        // exist before refreshModelSelection, which reads barcodeRadios.modelButtons.
        barcodeRadios = new BarcodeModelRadios();
        refreshModelSelection();
    }

    /**
     * Checks the radio button that matches the stored model. With no build model stored, nothing
     * is checked. A stored model with no bound button prints an IllegalStateException's stack
     * trace instead of throwing, so the screen still opens. For example, a stored HoneywellN6603
     * maps to the HoneywellN6603 radio id, and that button becomes checked.
     */
    private void refreshModelSelection() {
        BarcodeBuildModel buildModel = DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel();
        if (null != buildModel) {
            BarcodeModel moduleModel = buildModel.getModel();
            RadioButton button = barcodeRadios.modelButtons.getButton(moduleModel);
            if (null != button) {
                button.setChecked(true);
            } else {
                new IllegalStateException("unsupported model " + moduleModel).printStackTrace();
            }
        }
    }

    /**
     * Writes the chosen model into the barcode device's build model. The write can fail with an
     * IOException. The exception is printed and its message is shown in a short toast, and the
     * method then returns normally, so the click listener that called it never sees the failure.
     */
    private void setBarcodeModuleModel(BarcodeModel barcodeModuleModel) {
        try {
            DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(barcodeModuleModel);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /* Binds each supported barcode model to its radio button; a click stores the choice. */
    private class BarcodeModelRadios {
        /**
         * Each bind ties one model to a radio id and to a listener that stores that same model, so
         * a click on the HoneywellN4313 radio calls setBarcodeModuleModel(HoneywellN4313). The
         * binder also receives the activity and the list from getAll(), and checkAllBound runs
         * only after all six binds. When getButton yields null for a model, refreshModelSelection
         * handles it.
         */
        ButtonBinder<BarcodeModel, RadioButton> modelButtons = new ButtonBinder<BarcodeModel, RadioButton>(getActivity(),
                DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getAll())
                .bind(HoneywellN3680, R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN3680, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setBarcodeModuleModel(HoneywellN3680);
                    }
                })
                .bind(HoneywellN4313, R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN4313, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setBarcodeModuleModel(HoneywellN4313);
                    }
                })
                .bind(NewLandEm3096, R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_NewlandEm3096, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setBarcodeModuleModel(NewLandEm3096);
                    }
                })
                .bind(ZebraEm1350, R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraEm1350, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setBarcodeModuleModel(ZebraEm1350);
                    }

                })
                .bind(HoneywellN6603, R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN6603, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setBarcodeModuleModel(HoneywellN6603);
                    }
                })
                .bind(SC2D03V4, R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_SC2D03V4, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setBarcodeModuleModel(SC2D03V4);
                    }
                })
                .checkAllBound()
        ;

    }
}
