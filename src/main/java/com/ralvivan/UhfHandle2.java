/*
 * UHF handle whose power state is only a flag in this object. powerOn and powerOff require the
 * function to be obtained, must alternate, and set or clear poweredOnHere without touching any
 * pin. Obtain and relinquish pass through to FunctionPowerState.Uhf. getModuleHolder exposes build
 * mode and module model settings stored in ConfigDefaults. The serial port is ttyHSL1.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class UhfHandle2 extends DeviceHub.LfDeviceHolder.RfModule {

    private static final String TAG = "HandleOfUhf";

    @Override
    public String getSerialPortName() {
        return TtyPort.ttyHSL1.getPath();
    }

    /**
     * Tracks power calls on this instance only; relinquish does not clear it, only powerOff does.
     */
    private boolean poweredOnHere;

    @Override
    public synchronized void powerOn() {

        // powerOn needs a prior obtain, and a second powerOn without powerOff fails the next
        // check.
        Check.checkState(isObtained(), "uhf want to powerOn but not obtained here");

        Check.checkState(!poweredOnHere, "uhf want to powerOn but had poweredOnHere");

        poweredOnHere = true;
    }

    @Override
    public synchronized void powerOff() {

        Check.checkState(isObtained(), "uhf want to powerOff but not obtained here");

        Check.checkState(poweredOnHere, "uhf want to powerOff but not poweredOnHere");

        poweredOnHere = false;
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {

        Check.checkState(!isObtained(), "uhfHandle want to obtain but had obtained here");

        // The set from FunctionPowerState.Uhf is returned unchanged, after debug logging.
        Set<DeviceHub.PowerType> sf = FunctionPowerState.Uhf.obtain();

        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:obtainOrCollision:", sf);

        return sf;
    }

    @Override
    public synchronized void relinquish() {

        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:relinquish");

        // Fails when nothing is held, before FunctionPowerState.Uhf is touched.
        Check.checkState(isObtained(), "uhfHandle want to relinquish but not obtained here");

        FunctionPowerState.Uhf.relinquish();

        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
    }

    @Override
    public synchronized boolean isObtained() {
        boolean isObtainedHere = FunctionPowerState.Uhf.isObtained();
        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:isObtainedHere==", isObtainedHere);
        return isObtainedHere;
    }

    @Override
    public UhfConfigHolder getModuleHolder() {
        return uhfBuildModeControl;
    }

    /**
     * Its getters read the two config fields when called, so their later declaration is fine.
     */
    private final UhfConfigHolder uhfBuildModeControl = new UhfConfigHolder() {
        @Override
        public UhfBuildConfig getBuildConfig() {
            return uhfBuildModeSource;
        }

        @Override
        public UhfModuleConfig getModuleConfig() {
            return uhfModelControl;
        }
    };

    /**
     * Build mode get, set, validity and the option list all go through
     * ConfigDefaults.rfidModeConfig; setBuildMode may throw IOException from that store.
     */
    private final UhfConfigHolder.UhfBuildConfig uhfBuildModeSource = new UhfConfigHolder.UhfBuildConfig() {
        @Override
        public UhfBuildMode getBuildMode() {
            return ConfigDefaults.rfidModeConfig.get();
        }

        @Override
        public void setBuildMode(UhfBuildMode uhfConfiguration) throws IOException {
            ConfigDefaults.rfidModeConfig.set(uhfConfiguration);
        }

        @Override
        public boolean isValid() {
            return ConfigDefaults.rfidModeConfig.isSupported();
        }

        @Override
        public Set<UhfBuildMode> getAll() {
            return ConfigDefaults.rfidModeConfig.getValidValues();
        }
    };

    /**
     * Model get, set, validity and the option list all go through ConfigDefaults.rfidTypeConfig.
     */
    private final UhfConfigHolder.UhfModuleConfig uhfModelControl = new UhfConfigHolder.UhfModuleConfig() {
        @Override
        public UhfModuleModel getModel() {
            return ConfigDefaults.rfidTypeConfig.get();
        }

        @Override
        public void setModel(UhfModuleModel uhfModuleModel) throws IOException {
            ConfigDefaults.rfidTypeConfig.set(uhfModuleModel);
        }

        @Override
        public boolean isValid() {
            return ConfigDefaults.rfidTypeConfig.isSupported();
        }

        @Override
        public Set<UhfModuleModel> getAll() {
            return ConfigDefaults.rfidTypeConfig.getValidValues();
        }
    };
}
