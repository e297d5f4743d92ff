/*
 * Lets the user pick the UHF module model and its build mode through two radio groups, and saves
 * each click to the UHF module holder in DeviceHub. onActivityCreated builds UhfRadioHolder, whose
 * initializer binds seven models and two build modes to radio ids and listeners.
 * checkCurrentModels then ticks the stored choices. Unlike checkCurrentModels, the initializer
 * reads both configs without a null test, so building the holder requires both the module config
 * and the build config to be present. Each click writes at once, and an IOException from the write
 * is shown as a toast.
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

import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfBuildConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfModuleConfig;
import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.manufacture.configuration.ButtonBinding;

import java.io.IOException;

public class UhfConfigFragment extends Fragment {
	private final static String TAG = "FragmentOfUhf";

	@Override
	public @NonNull View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the fragment manager attaches the view.
		return inflater.inflate(
				R.layout.manufacture_configuration_st927_uhf_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Building the holder dereferences both UHF configs, so both must exist at this point.
		// checkCurrentModels then reads the groups the holder bound.
		radioHolder = new UhfRadioHolder();
		checkCurrentModels();
	}

	/**
	 * Ticks the stored model and then the stored build mode, each only when its config is
	 * non-null. Example: RMU900Plus with BuildIn checks the RMU900Plus model radio and the buildIn
	 * mode radio.
	 */
	private void checkCurrentModels() {
		{
			UhfModuleConfig moduleModelConfig = DeviceHub.getInstance()
					.getModuleSet()
					.getUhfModule()
					.getModuleHolder()
					.getModuleConfig();
			if (moduleModelConfig != null) {
				UhfModuleModel moduleModel = moduleModelConfig.getModel();
				RadioButton button = radioHolder.moduleModelGroup
						.getButton(moduleModel);
				// A value with no bound button is logged with a stack trace, not thrown, so the
				// screen still opens.
				if (button != null)
					button.setChecked(true);
				else
					new IllegalStateException("unsupported model "
							+ moduleModel).printStackTrace();

				// the build mode is only shown when a module model is configured
				UhfBuildConfig buildModelConfig = DeviceHub.getInstance()
						.getModuleSet()
						.getUhfModule()
						.getModuleHolder()
						.getBuildConfig();
				// The build mode is read only inside the module check, so a missing module config
				// skips both groups.
				if (buildModelConfig != null) {
					UhfBuildMode buildMode = buildModelConfig.getBuildMode();
					RadioButton buttonBuildModel = radioHolder.buildModeGroup
							.getButton(buildMode);
					if (buttonBuildModel != null)
						buttonBuildModel.setChecked(true);
					else
						new IllegalStateException("unsupported build model "
								+ buildMode).printStackTrace();
				}
			}

		}

	}

	/**
	 * Assigned in onActivityCreated and null before that.
	 */
	UhfRadioHolder radioHolder;

	/**
	 * All binding is done by the instance initializer at construction. As an inner class, its
	 * listeners reach the fragment's save methods.
	 */
	private class UhfRadioHolder {
		/**
		 * Always assigned by the initializer, with no null guard on the module config.
		 */
		ButtonBinding.ButtonBinder<UhfModuleModel, RadioButton> moduleModelGroup;
		/**
		 * Always assigned by the initializer, with no null guard on the build config.
		 */
		ButtonBinding.ButtonBinder<UhfBuildMode, RadioButton> buildModeGroup;

		{
			// Seven module models are bound. Adding one needs a bind call, a listener that saves
			// that constant, and a matching radio id in the layout.
			moduleModelGroup = new ButtonBinding.ButtonBinder<UhfModuleModel, RadioButton>(
					getActivity(),
					DeviceHub.getInstance().getModuleSet().getUhfModule()
							.getModuleHolder().getModuleConfig().getAll())
					.bind(UhfModuleModel.RMU900Plus,
							R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_RMU900Plus,
							new OnClickListener() {

								// Saves its model on click, with no confirm step.
								@Override
								public void onClick(View v) {
									saveModuleModel(UhfModuleModel.RMU900Plus);
								}
							})
					.bind(UhfModuleModel.Rlm300,
							R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_Rlm300,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveModuleModel(UhfModuleModel.Rlm300);
								}
							})
					.bind(UhfModuleModel.HikRfm101,
							R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_HikRfm101,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveModuleModel(UhfModuleModel.HikRfm101);
								}
							})
					.bind(UhfModuleModel.M500,
							R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_M500,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveModuleModel(UhfModuleModel.M500);
								}
							})
					.bind(UhfModuleModel.M2600,
							R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_M2600,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveModuleModel(UhfModuleModel.M2600);
								}
							})
					.bind(UhfModuleModel.NANO,
							R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_NANO,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveModuleModel(UhfModuleModel.NANO);
								}
							})
					.bind(UhfModuleModel.Rlm600,
							R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_Rlm600,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveModuleModel(UhfModuleModel.Rlm600);
								}
							}).checkAllBound();

			// DefaultAsBuildOut maps to the buildOut radio id and BuildIn maps to the buildIn id.
			buildModeGroup = new ButtonBinding.ButtonBinder<UhfBuildMode, RadioButton>(
					getActivity(),
					DeviceHub.getInstance().getModuleSet().getUhfModule()
							.getModuleHolder().getBuildConfig().getAll())
					.bind(UhfBuildMode.DefaultAsBuildOut,
							R.id.idManufactureConfigurationSt927UhfFragment_Uhf_BuildMode_radioGroup_buildOut,
							new OnClickListener() {

								// Saves its build mode as soon as it is clicked.
								@Override
								public void onClick(View v) {
									saveBuildMode(UhfBuildMode.DefaultAsBuildOut);
								}
							})
					.bind(UhfBuildMode.BuildIn,
							R.id.idManufactureConfigurationSt927UhfFragment_Uhf_BuildMode_radioGroup_buildIn,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveBuildMode(UhfBuildMode.BuildIn);
								}
							}).checkAllBound();

		}

	}

	/**
	 * Re-reads the module config from DeviceHub on every call instead of keeping a reference to
	 * it.
	 */
	private void saveModuleModel(UhfModuleModel uhfModuleModel) {
		try {
			DeviceHub.getInstance().getModuleSet().getUhfModule()
					.getModuleHolder().getModuleConfig()
					.setModel(uhfModuleModel);
		} catch (IOException e) {
			e.printStackTrace();
			// The clicked radio button keeps its check even though the write failed. This toast is
			// the only sign.
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Re-reads the build config from DeviceHub on every call, as saveModuleModel does for the
	 * module config.
	 */
	private void saveBuildMode(UhfBuildMode uhfBuildMode) {
		try {
			DeviceHub.getInstance().getModuleSet().getUhfModule()
					.getModuleHolder().getBuildConfig()
					.setBuildMode(uhfBuildMode);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the new build-mode radio stays checked, and only this toast reports the
			// error.
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

}
