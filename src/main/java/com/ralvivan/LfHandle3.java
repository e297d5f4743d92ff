/*
 * LF handle following the obtain, powerOn, powerOff, relinquish cycle, with the power steps only
 * flipping obtainedHere. powerOn also requires the requested model to equal the one currently set
 * in ConfigDefaults.rfidConfig. getModuleHolder returns a ReaderSettings view. Its build config
 * reads and writes ConfigDefaults.lfBuildModeConfig, and its module config reads and writes
 * rfidConfig.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class LfHandle3 extends DeviceHub.LfDeviceHolder.LfModuleConfigHolder {

    private static final String TAG = "HandleOfLf";

    /**
     * Set by powerOn and cleared by powerOff; it tracks power on this instance, separately from
     * the claim that isObtained reports.
     */
    private boolean obtainedHere;

    /**
     * Aliases of the ConfigDefaults stores; powerOn reads lfModelOptions to validate the requested
     * model.
     */
    KeyedSet.Base<LfBuildMode> lfBuildModeOptions = ConfigDefaults.lfBuildModeConfig;
    KeyedSet.Base<LfModuleModel> lfModelOptions = ConfigDefaults.rfidConfig;

    @Override
    public String getSerialPortName() {
        return null;
    }

    @Override
    public synchronized void powerOn(LfModuleModel model) {

        Check.checkState(isObtained(), "lf want to powerOn but not obtained here");

        Check.checkState(!obtainedHere, "lf want to powerOn but had poweredOnHere");

        // The model must match the configured one, so asking for ModelC_125k6930 while
        // ModelA_134k6900 is set fails this check.
        Check.checkArgument(model == lfModelOptions.get(),
                "LfModuleModel order error excepted " + lfModelOptions.get() + " but:" + model);
        obtainedHere = true;
    }

    @Override
    public synchronized void powerOff() {

        Check.checkState(isObtained(), "lf want to powerOff but not obtained here");

        Check.checkState(obtainedHere, "lf want to powerOff but not poweredOnHere");
        obtainedHere = false;
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {

        Check.checkState(!isObtained(), "lf want to obtain but had obtained here");

        // The set from FunctionPowerState.Lf is returned unchanged, after debug logging.
        Set<DeviceHub.PowerType> sf = FunctionPowerState.Lf.obtain();

        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "lfHandle:obtainOrCollision:", sf);

        return sf;
    }

    @Override
    public synchronized void relinquish() {

        // Relinquish does not clear obtainedHere; only powerOff does.
        Check.checkState(isObtained(), "lf want to relinquish but not obtained here");

        FunctionPowerState.Lf.relinquish();

        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "lfHandle:relinquish:isObtainedHere==true,relinquish");
    }

    @Override
    public synchronized boolean isObtained() {

        boolean isObtainedHere = FunctionPowerState.Lf.isObtained();

        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "lfHandle:isObtainedHere==", isObtainedHere);

        return isObtainedHere;
    }

    @Override
    public ReaderSettings getModuleHolder() {
        return lfBuildModeControl;
    }

    /**
     * Its getters read lfBuildModeSource and lfModelControl when called, so those fields being
     * declared later is fine.
     */
    ReaderSettings lfBuildModeControl = new ReaderSettings() {
        @Override
        public LfBuildConfig getBuildConfig() {
            return lfBuildModeSource;
        }

        @Override
        public LfModuleConfig getModuleConfig() {
            return lfModelControl;
        }
    };

    /**
     * All four methods go through ConfigDefaults.lfBuildModeConfig; setBuildMode may throw
     * IOException from that store.
     */
    private final ReaderSettings.LfBuildConfig lfBuildModeSource = new ReaderSettings.LfBuildConfig() {

        @Override
        public LfBuildMode getBuildMode() {
            return ConfigDefaults.lfBuildModeConfig.get();
        }

        @Override
        public void setBuildMode(LfBuildMode lfBuildMode) throws IOException {
            ConfigDefaults.lfBuildModeConfig.set(lfBuildMode);
        }

        @Override
        public boolean isValid() {
            return ConfigDefaults.lfBuildModeConfig.isSupported();
        }

        @Override
        public Set<LfBuildMode> getAll() {
            return ConfigDefaults.lfBuildModeConfig.getValidValues();
        }
    };

    /**
     * Same pattern over ConfigDefaults.rfidConfig, the store powerOn compares against.
     */
    ReaderSettings.LfModuleConfig lfModelControl = new ReaderSettings.LfModuleConfig() {
        @Override
        public LfModuleModel getModel() {
            return ConfigDefaults.rfidConfig.get();
        }

        @Override
        public void setModel(LfModuleModel lfModuleModel) throws IOException {
            ConfigDefaults.rfidConfig.set(lfModuleModel);
        }

        @Override
        public boolean isValid() {
            return ConfigDefaults.rfidConfig.isSupported();
        }

        @Override
        public Set<LfModuleModel> getAll() {
            return ConfigDefaults.rfidConfig.getValidValues();
        }
    };

}
