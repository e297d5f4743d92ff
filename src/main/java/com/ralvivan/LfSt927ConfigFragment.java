/*
 * Lets the user pick a module model and a build mode through two radio groups. Both groups read
 * from and write to the module holder that DeviceHub returns through getModuleSet().getLfModule().
 * onActivityCreated builds the holder, whose initializers bind the groups in declaration order,
 * and selectCurrentConfig then checks the buttons matching the stored model and build mode. A
 * click applies the matching constant through setModel or setBuildMode; an IOException is printed
 * and shown as a short toast.
 */
package com.ralvivan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfBuildConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel;
import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.manufacture.configuration.ButtonBinding;

import java.io.IOException;

public class LfSt927ConfigFragment extends Fragment {
	private static final String TAG = "FragmentOfLf";

	@Override
	public @android.support.annotation.NonNull 
	View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.manufacture_configuration_st907v60_lf_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must precede selectCurrentConfig, which reads both groups from this holder.
		moduleHolder = new LfSt927ModuleHolder();
		
		
		selectCurrentConfig();
	}
	
	LfSt927ModuleHolder moduleHolder;
	private void selectCurrentConfig() {
		DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfModuleConfig barcodeBuildModel = DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig();
		// With no module config neither group is touched; the build mode is shown only when a
		// module config exists.
		if (barcodeBuildModel == null) {
			
		} else {
			{
				LfModuleModel oldModel = barcodeBuildModel.getModel();
				// null means the stored model has no bound button, which is only printed as a
				// stack trace.
				RadioButton radioButton = moduleHolder.lfModuleGroup.getButton(oldModel);
				if (radioButton !=null) {
					// setChecked does not fire the OnClickListener, so showing the stored value
					// never writes it back.
					radioButton.setChecked(true);
				}else{
					(new IllegalStateException("unsupported model "+ oldModel)).printStackTrace();
				}
			}
			
			{
				// The build config is fetched separately from the module config and may be null on
				// its own, in which case no build mode button is checked.
				LfBuildConfig oldBuildConfig = DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig();
				if (oldBuildConfig == null) {
					
				} else {
					LfBuildMode oldBuildModel = oldBuildConfig.getBuildMode();
					RadioButton radioButton = moduleHolder.buildModeGroup.getButton(oldBuildModel);
					if (radioButton !=null) {
						radioButton.setChecked(true);
					}else{
						(new IllegalStateException("unsupported build model "+ oldBuildModel)).printStackTrace();
					}
				}
			}
		}
	}

	private void applyLfModuleModel(LfModuleModel lfModuleModel) {

		try {
			// getModuleConfig was non-null when this listener was bound, since the holder binds it
			// only under that check.
			DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig().setModel(lfModuleModel);

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}
	private void applyLfBuildMode(LfBuildMode lfBuildMode) {

		try {
			// Reached only from listeners bound while both configs were non-null.
			DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().setBuildMode(lfBuildMode);

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Both groups are bound when the holder is constructed. A group whose config is null stays
	 * unbound, as selectCurrentConfig expects.
	 */
	private class LfSt927ModuleHolder {
		
		ButtonBinding.ButtonBinder<LfModuleModel, RadioButton> lfModuleGroup;
		{
			// Binds the three model buttons only when a module config exists; each listener passes
			// the same constant its button is bound to.
			if (DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig() != null)
			lfModuleGroup = (new ButtonBinding.ButtonBinder<LfModuleModel,RadioButton>(
					getActivity(), DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig().getAll())
					.bind(LfModuleModel.ModelA_134k6900, 
							R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6900, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyLfModuleModel(LfModuleModel.ModelA_134k6900);
						}
					})
					.bind(LfModuleModel.ModelC_125k6930, 
							R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6930, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyLfModuleModel(LfModuleModel.ModelC_125k6930);
						}
					})
					.bind(LfModuleModel.ModelB2_134k6830, 
							R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6830, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyLfModuleModel(LfModuleModel.ModelB2_134k6830);
						}
					})
					)
					.checkAllBound();
		}
		
		ButtonBinding.ButtonBinder<LfBuildMode, RadioButton> buildModeGroup;
		{
			// Also requires the module config, matching selectCurrentConfig, which reads the build
			// mode only inside its module-config branch; with either config null, buildModeGroup
			// stays null.
			if (DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig() != null
					&& DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig() != null)
			buildModeGroup = (new ButtonBinding.ButtonBinder<LfBuildMode,RadioButton>(
					getActivity(), DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getAll())
					.bind(LfBuildMode.DefaultAsBuildIn, R.id.idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup_MotorolaSE655, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyLfBuildMode(LfBuildMode.DefaultAsBuildIn);
						}
					}).bind(LfBuildMode.BuildOut, 
							R.id.idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup_ZebraSE955, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyLfBuildMode(LfBuildMode.BuildOut);
						}
					}))
					.checkAllBound();
		}

	}

}
