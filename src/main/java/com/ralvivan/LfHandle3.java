package com.ralvivan;

import java.io.IOException;
import java.util.Set;

/**
 * Low frequency handle. Power on and off only check state here; no pin or port is switched, and
 * getPortName returns null.
 */
final class LfHandle3 extends DeviceHub.LfDeviceHolder.LfModuleConfigHolder {

    private static final String TAG = "HandleOfLf";

    private boolean obtainedHere;

    KeyedSet.Base<LfBuildMode> lfBuildModeOptions = ConfigDefaults.barcodeHandleConfig;
    /**
     * This is the same option object the module config below writes, so setModuleModel changes the
     * model powerOn expects.
     */
    KeyedSet.Base<LfModuleModel> lfModelOptions = ConfigDefaults.rfidConfig;

    @Override
    public String getPortName() {
        return null;
    }

    @Override
    public synchronized void powerOn(LfModuleModel model) {

        // The order is obtain first, then powerOn; powering on without holding the device fails.
        Check.checkState(isObtainedHere(), "lf want to powerOn but not obtained here");

        Check.checkState(!obtainedHere, "lf want to powerOn but had poweredOnHere");

        // The caller must pass the model currently configured. For example, if ModelC_125k6930 is
        // set, passing ModelA_134k6900 fails this check.
        Check.checkArgument(model == lfModelOptions.get(),
                "LfModuleModel order error excepted " + lfModelOptions.get() + " but:" + model);
    }

    @Override
    public synchronized void powerOff() {

        Check.checkState(isObtainedHere(), "lf want to powerOff but not obtained here");

        Check.checkState(obtainedHere, "lf want to powerOff but not poweredOnHere");
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtainDevices() {

        Check.checkState(!isObtainedHere(), "lf want to obtain but had obtained here");

        Set<DeviceHub.PowerType> sf = FunctionPowerState.Lf.obtain();

        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "lfHandle:obtainOrCollision:", sf);

        return sf;
    }

    @Override
    public synchronized void relinquishDevices() {

        // Relinquishing a device that is not held here fails the check rather than doing nothing.
        Check.checkState(isObtainedHere(), "lf want to relinquish but not obtained here");

        FunctionPowerState.Lf.relinquish();

        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "lfHandle:relinquish:isObtainedHere==true,relinquish");
    }

    @Override
    public synchronized boolean isObtainedHere() {

        boolean isObtainedHere = FunctionPowerState.Lf.isObtained();

        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "lfHandle:isObtainedHere==", isObtainedHere);

        return isObtainedHere;
    }

    @Override
    public ConfigBundle getBuildModeControl() {
        return lfBuildModeControl;
    }

    /**
     * Groups build mode and module model access. Both delegate straight to ConfigDefaults, so the
     * values are shared with every other reader of those options.
     */
    ConfigBundle lfBuildModeControl = new ConfigBundle() {
        @Override
        public LfBuildConfig getBuildConfig() {
            return lfBuildModeSource;
        }

        @Override
        public LfModuleConfig getModuleConfig() {
            return lfModelControl;
        }
    };

    private final ConfigBundle.LfBuildConfig lfBuildModeSource = new ConfigBundle.LfBuildConfig() {

        @Override
        public LfBuildMode getBuildMode() {
            return ConfigDefaults.barcodeHandleConfig.get();
        }

        @Override
        public void setBuildMode(LfBuildMode lfBuildMode) throws IOException {
            ConfigDefaults.barcodeHandleConfig.set(lfBuildMode);
        }

        @Override
        public boolean isReady() {
            return ConfigDefaults.barcodeHandleConfig.isSet();
        }

        @Override
        public Set<LfBuildMode> getBuildModes() {
            return ConfigDefaults.barcodeHandleConfig.getAll();
        }
    };

    ConfigBundle.LfModuleConfig lfModelControl = new ConfigBundle.LfModuleConfig() {
        @Override
        public LfModuleModel getModuleModel() {
            return ConfigDefaults.rfidConfig.get();
        }

        @Override
        public void setModuleModel(LfModuleModel lfModuleModel) throws IOException {
            ConfigDefaults.rfidConfig.set(lfModuleModel);
        }

        @Override
        public boolean isReady() {
            return ConfigDefaults.rfidConfig.isSet();
        }

        @Override
        public Set<LfModuleModel> getModuleModels() {
            return ConfigDefaults.rfidConfig.getAll();
        }
    };

}
