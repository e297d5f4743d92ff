/*
 * Lets the user pick a low-frequency module model and a build mode from two groups of radio
 * buttons, kept in step with the configuration held by DeviceHub's LF module holder. In
 * onActivityCreated the fragment builds both groups of bindings, then checks the buttons that
 * match the stored model and build mode. A click writes its value back through setLfModuleModel or
 * setLfBuildMode, and each of these turns an IOException into a short toast. Reads and writes all
 * go through DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder(), which holds
 * the shared state.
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

import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfBuildConfig;
import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.manufacture.configuration.ButtonBinding.ButtonBinder;

import java.io.IOException;

import static com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.BuildOut;
import static com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.DefaultAsBuildIn;
import static com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelA_134k6900;
import static com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelB2_134k6830;
import static com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelC_125k6930;

public class LfFragment extends Fragment {
    private static final String TAG = "FragmentOfLf";

    /**
     * Null until onActivityCreated; refreshModelSelection reads both of its binders, modelButtons
     * and buildModeButtons.
     */
    LfModelRadios lfRadios;

    @Override
    @NonNull
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates without a parent; the radio ids in this layout are tied to values once
        // LfModelRadios is built.
        return inflater.inflate(R.layout.manufacture_configuration_st907v60_lf_fragment, null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bindings are created after onCreateView and after the fragment is attached, so the
        // getActivity() calls in LfModelRadios have a host. They must also exist before
        // refreshModelSelection dereferences lfRadios.
        lfRadios = new LfModelRadios();
        refreshModelSelection();
    }

    /**
     * Restores both selections from the stored configuration. The build mode is read only inside
     * the module-config check, so when there is no module config neither group gets a checked
     * button, even if a build config is stored. A value with no bound button prints a stack trace
     * and is skipped rather than thrown.
     */
    private void refreshModelSelection() {
        DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfModuleConfig moduleModelConfig
                = DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig();
        if (null != moduleModelConfig) {
            DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel moduleModel
                    = moduleModelConfig.getModel();
            RadioButton button = lfRadios.modelButtons.getButton(moduleModel);
            if (null != button) {
                button.setChecked(true);
            } else {
                new IllegalStateException("unsupported model " + moduleModel).printStackTrace();
            }

            // The build config is fetched separately. If it is null, the build-mode group is left
            // alone while the model button already checked stays checked.
            LfBuildConfig buildModelConfig = DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig();
            if (null != buildModelConfig) {
                LfBuildMode buildMode = buildModelConfig.getBuildMode();
                RadioButton buttonBuildModel = lfRadios.buildModeButtons.getButton(buildMode);
                if (null != buttonBuildModel) {
                    buttonBuildModel.setChecked(true);
                } else {
                    new IllegalStateException("unsupported build model " + buildMode).printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the picked model in the module config. On an IOException the error is printed and
     * shown in a toast, and the method returns normally.
     */
    private void setLfModuleModel(LfModuleConfigHolder.LfModuleModel lfModuleModel) {
        try {
            DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig().setModel(lfModuleModel);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same write-and-report pattern for the build config. A failed setBuildMode leaves
     * the click handler unaware and only shows the toast.
     */
    private void setLfBuildMode(LfBuildMode lfBuildMode) {
        try {
            DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().setBuildMode(lfBuildMode);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /* Binds each supported model and build mode to its radio button; a click stores the choice. */
    private class LfModelRadios {
        /**
         * Binds the three model values to their radio ids, hands the binder the list from
         * getAll(), and runs checkAllBound after the last bind. For example, a click on the 6830
         * radio stores ModelB2_134k6830 through setLfModuleModel.
         */
        ButtonBinder<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel, RadioButton>
                modelButtons = new ButtonBinder<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel, RadioButton>(getActivity(),
                DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getModuleConfig().getAll())
                .bind(ModelA_134k6900, R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6900, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setLfModuleModel(ModelA_134k6900);
                    }
                })
                .bind(ModelC_125k6930, R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6930, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setLfModuleModel(ModelC_125k6930);
                    }
                })
                .bind(ModelB2_134k6830, R.id.idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6830, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setLfModuleModel(ModelB2_134k6830);
                    }
                })
                .checkAllBound()
        ;

        /**
         * Java runs field initializers in text order, so this binder is built after modelButtons.
         * DefaultAsBuildIn is tied to the first build-mode radio id and BuildOut to the second.
         * When BuildOut is stored, refreshModelSelection checks that second button.
         */
        ButtonBinder<LfBuildMode, RadioButton> buildModeButtons = new ButtonBinder<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode, RadioButton>(getActivity(),
                DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getAll())
                .bind(DefaultAsBuildIn, R.id.idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup_MotorolaSE655, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setLfBuildMode(DefaultAsBuildIn);
                    }
                })
                .bind(BuildOut, R.id.idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup_ZebraSE955, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setLfBuildMode(BuildOut);
                    }
                })
                .checkAllBound();
    }
}
