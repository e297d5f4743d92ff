/*
 * Lets the user pick a UHF module model and a build mode from two groups of radio buttons, kept in
 * step with the configuration held by DeviceHub's UHF module holder. In onActivityCreated the
 * fragment first builds both groups of bindings, then checks the buttons that match the stored
 * model and build mode. Each click writes its value back through setUhfModuleModel or
 * setUhfBuildMode, and a failed write becomes a short toast. Reads and writes all go through
 * DeviceHub.getInstance().getModuleSet().getUhfModule().getModuleHolder(), which holds the shared
 * state for this screen.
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
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfBuildConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfModuleConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel;
import com.ralvivan.barcode.helper.R;
import com.ralvivan.barcode.helper.manufacture.configuration.ButtonBinding.ButtonBinder;

import java.io.IOException;

import static com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.BuildIn;
import static com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.DefaultAsBuildOut;
import static com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.HikRfm101;
import static com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.M2600;
import static com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.M500;
import static com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.NANO;
import static com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.RMU900Plus;
import static com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.Rlm300;
import static com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.Rlm600;

public class UhfFragment extends Fragment {
    private static final String TAG = "FragmentOfUhf";
    /**
     * Null until onActivityCreated. refreshModelSelection reads both of its binders, so it can run
     * only after this field is set.
     */
    UhfModelRadios uhfRadios;

    @Override
    @NonNull
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates without a parent; the radio ids in this layout get their values when
        // UhfModelRadios is built.
        return inflater.inflate(R.layout.manufacture_configuration_st907v60_uhf_fragment, null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bindings are built after the view exists and the fragment is attached, so
        // getActivity() inside UhfModelRadios has a host. They come before refreshModelSelection,
        // which dereferences uhfRadios.
        uhfRadios = new UhfModelRadios();
        refreshModelSelection();
    }

    /**
     * Restores both selections from the stored configuration. For example, a stored M2600 with a
     * stored BuildIn checks the M2600 radio and the buildIn radio. With no module config, neither
     * group is touched, because the build mode is only read inside that check. A value with no
     * bound button prints an IllegalStateException's stack trace and is skipped rather than
     * thrown.
     */
    private void refreshModelSelection() {
        UhfModuleConfig moduleModelConfig = DeviceHub.getInstance().getModuleSet().getUhfModule().getModuleHolder().getModuleConfig();
        if (null != moduleModelConfig) {
            UhfModuleModel moduleModel = moduleModelConfig.getModel();
            RadioButton button = uhfRadios.modelButtons.getButton(moduleModel);
            if (null != button) {
                button.setChecked(true);
            } else {
                new IllegalStateException("unsupported model " + moduleModel).printStackTrace();
            }

            // The build config is fetched on its own. A null result leaves the build-mode group
            // unchecked while the model button set above stays checked.
            UhfBuildConfig buildModelConfig = DeviceHub.getInstance().getModuleSet().getUhfModule().getModuleHolder().getBuildConfig();
            if (null != buildModelConfig) {
                UhfBuildMode buildMode = buildModelConfig.getBuildMode();
                RadioButton buttonBuildModel = uhfRadios.buildModeButtons.getButton(buildMode);
                if (null != buttonBuildModel) {
                    buttonBuildModel.setChecked(true);
                } else {
                    new IllegalStateException("unsupported build model " + buildMode).printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the picked model in the module config. An IOException is printed and its message is
     * shown in a short toast, and the method returns normally, so the click listener never sees
     * the failure.
     */
    private void setUhfModuleModel(UhfModuleModel uhfModuleModel) {
        try {
            DeviceHub.getInstance().getModuleSet().getUhfModule().getModuleHolder().getModuleConfig().setModel(uhfModuleModel);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Applies the same write-and-report pattern to the build config's build mode; a failure only
     * produces the printed trace and the toast.
     */
    private void setUhfBuildMode(UhfBuildMode uhfBuildMode) {
        try {

            DeviceHub.getInstance().getModuleSet().getUhfModule().getModuleHolder().getBuildConfig().setBuildMode(uhfBuildMode);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /* Binds each supported model and build mode to its radio button; a click stores the choice. */
    private class UhfModelRadios {
        /**
         * Binds all seven model values to their radio ids. Each listener stores its own value, so
         * a click on the NANO radio calls setUhfModuleModel(NANO). The binder is given the
         * activity and the list from getAll(), and checkAllBound runs only after the last bind.
         */
        ButtonBinder<UhfModuleModel, RadioButton> modelButtons = new ButtonBinder<UhfModuleModel, RadioButton>(getActivity(),
                DeviceHub.getInstance().getModuleSet().getUhfModule().getModuleHolder().getModuleConfig().getAll())
                .bind(RMU900Plus, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_RMU900Plus, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setUhfModuleModel(RMU900Plus);
                    }
                })
                .bind(Rlm300, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_Rlm300, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setUhfModuleModel(Rlm300);
                    }
                })
                .bind(HikRfm101, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_HikRfm101, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setUhfModuleModel(HikRfm101);
                    }
                })
                .bind(M500, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_M500, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setUhfModuleModel(M500);
                    }
                })
                .bind(M2600, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_M2600, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setUhfModuleModel(M2600);
                    }

                })
                .bind(NANO, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_NANO, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setUhfModuleModel(NANO);
                    }
                })
                .bind(Rlm600, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_Rlm600, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setUhfModuleModel(Rlm600);
                    }
                })
                .checkAllBound()
        ;

        /**
         * Field initializers run in text order, so this binder is built after modelButtons.
         * DefaultAsBuildOut is tied to the buildOut radio and BuildIn to the buildIn radio.
         * refreshModelSelection uses this binder to find the button for the stored build mode.
         */
        ButtonBinder<UhfBuildMode, RadioButton> buildModeButtons = new ButtonBinder<UhfBuildMode, RadioButton>(getActivity(),
                DeviceHub.getInstance().getModuleSet().getUhfModule().getModuleHolder().getBuildConfig().getAll())
                .bind(DefaultAsBuildOut, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_BuildMode_radioGroup_buildOut, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setUhfBuildMode(DefaultAsBuildOut);
                    }
                })
                .bind(BuildIn, R.id.idManufactureConfigurationSt927UhfFragment_Uhf_BuildMode_radioGroup_buildIn, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setUhfBuildMode(BuildIn);
                    }
                })
                .checkAllBound();
    }
}
