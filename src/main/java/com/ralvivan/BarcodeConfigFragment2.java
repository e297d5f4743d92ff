/*
 * Shows one radio group for choosing the barcode module model and writes each choice back to the
 * build model held by DeviceHub. onCreateView inflates the layout. onActivityCreated then
 * constructs BarcodeRadioHolder, whose instance initializer binds every BarcodeModel to a radio id
 * and a click listener, and afterwards checkCurrentModel ticks the button for the stored model. A
 * click calls saveBarcodeModel, which sets the model at once and shows a toast if the write throws
 * IOException. The holder must be assigned before checkCurrentModel runs, because that method
 * reads the holder's group.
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

import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel;
import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.manufacture.configuration.ButtonBinding;

import java.io.IOException;

public class BarcodeConfigFragment2 extends Fragment {
	private final static String TAG = "FragmentOfBarcode";

	@Override
	public @NonNull View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so layout parameters on the layout's root tag are not
		// resolved against a parent here. The fragment manager attaches the returned view itself.
		return inflater.inflate(
				R.layout.manufacture_configuration_st927_barcode_fragment,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// radioHolder must exist before checkCurrentModel reads its modelRadioGroup. It is built
		// here, once getActivity() returns the host that is passed to the binder.
		radioHolder = new BarcodeRadioHolder();
		checkCurrentModel();
	}

	/**
	 * Ticks the radio button of the stored barcode model. With no build model, nothing is checked
	 * and the unbound group is never read. Example: a stored HoneywellN3680 checks the button
	 * bound to the HoneywellN3680 radio id.
	 */
	private void checkCurrentModel() {
		{
			BarcodeBuildModel buildModel = DeviceHub.getInstance()
					.getDeviceBase().getBarcodeDevice().getBuildModel();
			if (buildModel!=null){
				BarcodeModel moduleModel = buildModel.getModel();
				RadioButton button = radioHolder.modelRadioGroup
						.getButton(moduleModel);
				// A model the binder never bound yields a null button. That case is reported by
				// printing a stack trace rather than by throwing, so the screen still opens with
				// no button checked.
				if (button != null)
					button.setChecked(true);
				else
					new IllegalStateException("unsupported model " + moduleModel)
							.printStackTrace();
			}
		}

	}

	/**
	 * Assigned in onActivityCreated and null before that.
	 */
	BarcodeRadioHolder radioHolder;

	/**
	 * Non-static inner class, so its listeners can call the fragment's saveBarcodeModel and
	 * getActivity(). All binding happens in the instance initializer when the holder is
	 * constructed.
	 */
	private class BarcodeRadioHolder {
		/**
		 * Maps each BarcodeModel to its RadioButton. It stays null when there is no build model.
		 */
		ButtonBinding.ButtonBinder<BarcodeModel, RadioButton> modelRadioGroup;

		{
			// With no build model the group stays unbound, as checkCurrentModel expects.
			if (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel() != null)
			modelRadioGroup = new ButtonBinding.ButtonBinder<DeviceHub.BarcodeDeviceHolder.BarcodeModel, RadioButton>(
					getActivity(), DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getAll())
					.bind(BarcodeModel.MotorolaSE955,
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_MotorolaSE955,
							new OnClickListener() {

								// Each listener saves its own constant as soon as its button is
								// clicked. There is no separate confirm step.
								@Override
								public void onClick(View v) {
									saveBarcodeModel(BarcodeModel.MotorolaSE955);
								}
							})
					.bind(BarcodeModel.ZebraSE4710,
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraSE4710,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveBarcodeModel(BarcodeModel.ZebraSE4710);
								}
							})
					.bind(BarcodeModel.HoneywellN3680,
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN3680,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveBarcodeModel(BarcodeModel.HoneywellN3680);
								}
							})
					.bind(BarcodeModel.HoneywellN4313,
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN4313,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveBarcodeModel(BarcodeModel.HoneywellN4313);
								}
							})
					.bind(BarcodeModel.NewLandEm3096,
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_NewlandEm3096,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveBarcodeModel(BarcodeModel.NewLandEm3096);
								}
							})
					.bind(BarcodeModel.ZebraEm1350,
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraEm1350,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveBarcodeModel(BarcodeModel.ZebraEm1350);
								}
							})
					.bind(BarcodeModel.HoneywellN6603,
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN6603,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveBarcodeModel(BarcodeModel.HoneywellN6603);
								}
							})
					.bind(BarcodeModel.ZebraSE4750,
							R.id.idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraSE4750,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveBarcodeModel(BarcodeModel.ZebraSE4750);
								}
							}).checkAllBound();
		}

	}

	/**
	 * Writes the model through a build model fetched again from DeviceHub. Only the listeners call
	 * this, and they exist only when the build model was non-null at binding time.
	 */
	private void saveBarcodeModel(BarcodeModel barcodeModuleModel) {
		try {
			DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().setModel(barcodeModuleModel);
		} catch (IOException e) {
			e.printStackTrace();
			// The clicked radio button keeps its new check even when the write fails. The toast
			// carrying the exception message is the only sign to the user.
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

}
