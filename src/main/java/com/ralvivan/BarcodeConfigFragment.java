/*
 * Shows a configuration screen whose radio buttons each stand for one barcode model constant. When
 * the activity is ready, the fragment builds a holder that binds the buttons, then checks the
 * button matching the model DeviceHub reports. Clicking a button writes that model back through
 * the build model's setModel. An IOException from that write is printed and shown as a short
 * toast.
 */
package com.ralvivan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.manufacture.configuration.ButtonBinding;

import java.io.IOException;

public class BarcodeConfigFragment  extends Fragment {
	private static final String TAG = "FragmentOfBarcode";

	@Override
	public @android.support.annotation.NonNull 
	View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not resolved against the
		// container.
		return inflater.inflate(R.layout.manufacture_configuration_s917v3_barcode_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must come before selectCurrentModel, which reads this holder's radioGroup.
		moduleHolder = new BarcodeModuleHolder();
		
		
		selectCurrentModel();
	}
	
	BarcodeModuleHolder moduleHolder;
	private void selectCurrentModel() {
		DeviceHub.BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel barcodeBuildModel = DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel();
		// With no build model, nothing is checked and the holder's group was never bound, so it is
		// not touched.
		if (barcodeBuildModel == null) {
			
		} else {
			BarcodeModel moduleModel = barcodeBuildModel.getModel();
			// getButton gives null for a model with no bound button; that case is only printed as
			// a stack trace and the fragment carries on.
			RadioButton radioButton = moduleHolder.radioGroup.getButton(moduleModel);
			if (radioButton !=null) {
				radioButton.setChecked(true);
			}else{
				(new IllegalStateException("unsupported model "+ moduleModel)).printStackTrace();
			}
			
		}
	}

	private void applyBarcodeModule(BarcodeModel barcodeModuleModel) {

		try {
			// Only reached from listeners bound while a build model existed.
			DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(barcodeModuleModel);

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	private class BarcodeModuleHolder {
		
		ButtonBinding.ButtonBinder<BarcodeModel, RadioButton> radioGroup;

		{
			// With no build model the group stays unbound, as selectCurrentModel expects.
			if (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel() != null)
			radioGroup = (new ButtonBinding.ButtonBinder<BarcodeModel,RadioButton>(
					getActivity(), DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel()
							.getAll())
					.bind(BarcodeModel.TriggedByPin, R.id.idManufactureConfigurationS917V3BarcodeFragment_Barcode_radioGroup_Pin, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							applyBarcodeModule(BarcodeModel.TriggedByPin);
						}
					}).bind(BarcodeModel.HoneywellN6603,
							R.id.idManufactureConfigurationS917V3BarcodeFragment_Barcode_radioGroup_HoneywellN6603, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									applyBarcodeModule(BarcodeModel.HoneywellN6603);
								}
							})).checkAllBound();
		}
	}

}
