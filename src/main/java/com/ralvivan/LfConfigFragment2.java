/*
 * Lets the user pick the low-frequency module model and its build mode through two radio groups,
 * and saves each click to the LF module holder in DeviceHub. onActivityCreated builds
 * LfRadioHolder, whose initializer binds each model and mode to a radio id and a listener.
 * checkCurrentModels then ticks the stored choices. The model group is bound only when a module
 * config exists, and the build-mode group only when both the module and build configs exist.
 * checkCurrentModels tests the same two configs in the same nesting, so while the configs stay
 * unchanged it never reads an unbound group. A failed write in either save method shows a toast.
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

import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfBuildConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfModuleConfig;
import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.manufacture.configuration.ButtonBinding;

import java.io.IOException;

public class LfConfigFragment2 extends Fragment {
	private final static String TAG = "FragmentOfLf";

	@Override
	public @NonNull View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the fragment manager attaches the view.
		return inflater.inflate(R.layout.manufacture_configuration_st927_lf_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// radioHolder must exist before checkCurrentModels reads its two groups.
		radioHolder = new LfRadioHolder();
		checkCurrentModels();
	}

	/**
	 * Ticks the stored module model first, then the stored build mode. Example: a ModelC_125k6930
	 * module with BuildOut checks the 6930 model radio and the BuildOut mode radio. With no module
	 * config, neither group is touched.
	 */
	private void checkCurrentModels() {
		{
			LfModuleConfig moduleModelConfig = DeviceHub.getInstance()
					.getModuleSet().getLfModule().getModuleHolder().getModuleConfig();
			if (moduleModelConfig != null) {
				LfModuleModel moduleModel = moduleModelConfig.getModel();
				RadioButton button = radioHolder.moduleModelGroup
						.getButton(moduleModel);
				// A value with no bound button is logged with a stack trace, not thrown.
				if (button != null)
					button.setChecked(true);
				else
					new IllegalStateException("unsupported model "
							+ moduleModel).printStackTrace();

				// the build mode is only shown when a module model is configured
				LfBuildConfig buildModelConfig = DeviceHub.getInstance()
						.getModuleSet().getLfModule().getModuleHolder().getBuildConfig();
				// A module config without a build config leaves buildModeGroup unbound, and this
				// test matches that case.
				if (buildModelConfig != null) {
					LfBuildMode buildMode = buildModelConfig.getBuildMode();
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
	LfRadioHolder radioHolder;

	/**
	 * All binding is done by the instance initializer at construction. Because this is an inner
	 * class, its listeners reach the fragment's save methods.
	 */
	private class LfRadioHolder {
		/**
		 * Null when there is no module config.
		 */
		ButtonBinding.ButtonBinder<LfModuleModel, RadioButton> moduleModelGroup;
		/**
		 * Null unless both the module config and the build config exist.
		 */
		ButtonBinding.ButtonBinder<LfBuildMode, RadioButton> buildModeGroup;

		{
			// Three module models are bound. Adding one needs a bind call, a save listener and a
			// matching radio id in the layout. With no module config the groups stay unbound, as
			// checkCurrentModels expects.
			if (DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig() != null)
			moduleModelGroup = new ButtonBinding.ButtonBinder<LfModuleModel, RadioButton>(
					getActivity(), DeviceHub.getInstance().getModuleSet().getLfModule()
							.getModuleHolder().getModuleConfig().getAll())
					.bind(LfModuleModel.ModelA_134k6900,
							R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6900,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveModuleModel(LfModuleModel.ModelA_134k6900);
								}
							})
					.bind(LfModuleModel.ModelC_125k6930,
							R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6930,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveModuleModel(LfModuleModel.ModelC_125k6930);
								}
							})
					.bind(LfModuleModel.ModelB2_134k6830,
							R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6830,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveModuleModel(LfModuleModel.ModelB2_134k6830);
								}
							})
					.checkAllBound();

			// The build-mode group needs both configs, which matches the nested checks in
			// checkCurrentModels.
			if (DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig() != null
					&& DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig() != null)
			buildModeGroup = new ButtonBinding.ButtonBinder<LfBuildMode, RadioButton>(
					getActivity(), DeviceHub.getInstance().getModuleSet().getLfModule()
							.getModuleHolder().getBuildConfig().getAll())
					.bind(LfBuildMode.DefaultAsBuildIn,
							R.id.idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup_MotorolaSE655,
							new OnClickListener() {

								// Saves its build mode as soon as it is clicked.
								@Override
								public void onClick(View v) {
									saveBuildMode(LfBuildMode.DefaultAsBuildIn);
								}
							})
					.bind(LfBuildMode.BuildOut,
							R.id.idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup_ZebraSE955,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									saveBuildMode(LfBuildMode.BuildOut);
								}
							}).checkAllBound();

		}

	}

	/**
	 * Re-reads the module config from DeviceHub. The listeners that call this exist only if that
	 * config was non-null at binding time.
	 */
	private void saveModuleModel(LfModuleModel lfModuleModel) {
		try {
			DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder()
					.getModuleConfig().setModel(lfModuleModel);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the button stays checked, and the toast is the only sign.
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Reached only from build-mode listeners, which require both configs to be present at binding
	 * time.
	 */
	private void saveBuildMode(LfBuildMode lfBuildMode) {
		try {
			DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder()
					.getBuildConfig().setBuildMode(lfBuildMode);
		} catch (IOException e) {
			e.printStackTrace();
			// As with the model, a failed write leaves the new radio checked and shows only this
			// toast.
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

}
