/*
 * Offers a radio button for each of seven barcode model constants. onActivityCreated builds the
 * holder, which binds every button to its constant and a click listener. selectCurrentModel then
 * checks the button for the model DeviceHub currently reports. A click calls applyBarcodeModule,
 * which writes the constant through the build model's setModel; an IOException is printed and
 * shown as a short toast.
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

public class BarcodeSt927ConfigFragment  extends Fragment {
	private static final String TAG = "FragmentOfBarcode";

	@Override
	public @android.support.annotation.NonNull 
	View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not resolved against the
		// container.
		return inflater.inflate(R.layout.manufacture_configuration_st907v60_barcode_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must precede selectCurrentModel, which reads moduleHolder.radioGroup, so by the time a
		// button is checked every listener is already attached.
		moduleHolder = new BarcodeSt927ModuleHolder();
		selectCurrentModel();
	}
	
	BarcodeSt927ModuleHolder moduleHolder;
	private void selectCurrentModel() {
		DeviceHub.BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel barcodeBuildModel = DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel();
		// A null build model leaves the group unbound and nothing checked.
		if (barcodeBuildModel == null) {
			
		} else {
			BarcodeModel moduleModel = barcodeBuildModel.getModel();
			// A model that DeviceHub reports but that has no bound button yields null here, which
			// is only printed as a stack trace.
			RadioButton radioButton = moduleHolder.radioGroup.getButton(moduleModel);
			if (radioButton !=null) {
				// setChecked does not fire the OnClickListener, so showing the current model does
				// not write it back to the device.
				radioButton.setChecked(true);
			}else{
				(new IllegalStateException("unsupported model "+ moduleModel)).printStackTrace();
			}
			
		}
	}

	private void applyBarcodeModule(BarcodeModel barcodeModuleModel) {

		try {
			// getBuildModel was non-null when the holder bound this listener, since binding
			// happens only under that same check.
			DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(barcodeModuleModel);

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Each bind call ties one constant to one button id and a listener that applies that same
	 * constant. A listener passing a different constant would store a model other than the one its
	 * button shows.
	 */
	private class BarcodeSt927ModuleHolder {
		
		ButtonBinding.ButtonBinder<BarcodeModel, RadioButton> radioGroup;
		{
			// With no build model the group stays unbound, as selectCurrentModel expects. To add
			// a model, write another bind pair before checkAllBound and pass the same constant in
			// its listener.
			if (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel() != null)
			radioGroup = (new ButtonBinding.ButtonBinder<BarcodeModel,RadioButton>(
					getActivity(), DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel()
							.getAll())
					.bind(BarcodeModel.HoneywellN3680, 
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN3680, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyBarcodeModule(BarcodeModel.HoneywellN3680);
						}
					})
					.bind(BarcodeModel.HoneywellN4313, 
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN4313, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyBarcodeModule(BarcodeModel.HoneywellN4313);
						}
					})
					.bind(BarcodeModel.NewLandEm3096, 
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_NewlandEm3096, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyBarcodeModule(BarcodeModel.NewLandEm3096);
						}
					})
					.bind(BarcodeModel.ZebraEm1350, 
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraEm1350, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyBarcodeModule(BarcodeModel.ZebraEm1350);
						}
					})
					.bind(BarcodeModel.ZebraSE2100, 
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraSE2100, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyBarcodeModule(BarcodeModel.ZebraSE2100);
						}
					})
					.bind(BarcodeModel.SC2D03V4, 
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_SC2D03V4, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyBarcodeModule(BarcodeModel.SC2D03V4);
						}
					})
					.bind(BarcodeModel.XHZC, 
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_XHZC, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyBarcodeModule(BarcodeModel.XHZC);
						}
					})
					)
					.checkAllBound();
		}
	}

}
