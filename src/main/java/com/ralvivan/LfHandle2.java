/*
 * Presents the LF module's configuration and power state without touching any pin: powerOn and
 * powerOff only flip poweredOnHere after their checks. Build mode and module model are read and
 * written through two adapters backed by BuildModes.lfBuildOutOptions and lfModelOptions, returned
 * together by getModuleHolder. obtain goes through PowerFunction.Lf, and powerOn, powerOff and
 * relinquish each fail their state check unless it is obtained.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class LfHandle2 extends DeviceHub.LfDeviceHolder.LfModuleConfigHolder {
    private static final String handleTag = "HandleOfLf";


    /**
     * Tracks power only within this instance, so a second powerOn, or a powerOff without a
     * powerOn, fails its check.
     */
    private boolean poweredOnHere;

    /**
     * These two fields alias the BuildModes option sets; powerOn compares against modelModes,
     * while the adapters below read BuildModes directly.
     */
    KeyedSet.Base<LfBuildMode> defaultModes = BuildModes.lfBuildOutOptions;
    KeyedSet.Base<LfModuleModel> modelModes = BuildModes.lfModelOptions;

    /**
     * The adapter's getters read stateAdapter and modelAdapter when called, not when built, so
     * declaring those fields later still returns initialised objects once construction ends.
     */
    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings modeAdapter = new ReaderSettings() {

        @Override
        public DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfBuildConfig getBuildConfig() {
            return stateAdapter;
        }

        @Override
        public DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfModuleConfig getModuleConfig() {
            return modelAdapter;
        }

    };

    private final DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfBuildConfig stateAdapter =
            new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfBuildConfig() {
                @Override
                public LfBuildMode getBuildMode() {
                    return BuildModes.lfBuildOutOptions.get();
                }

                @Override
                public void setBuildMode(LfBuildMode lfBuildMode) throws IOException {
                    BuildModes.lfBuildOutOptions.set(lfBuildMode);
                }

                @Override
                public boolean isValid() {
                    return BuildModes.lfBuildOutOptions.isSupported();
                }

                @Override
                public Set<LfBuildMode> getAll() {
                    return BuildModes.lfBuildOutOptions.getValidValues();
                }
            };

    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfModuleConfig modelAdapter =
            new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfModuleConfig() {
                @Override
                public LfModuleModel getModel() {
                    return BuildModes.lfModelOptions.get();
                }

                @Override
                public void setModel(LfModuleModel lfBuildMode) throws IOException {
                    BuildModes.lfModelOptions.set(lfBuildMode);
                }

                @Override
                public boolean isValid() {
                    return BuildModes.lfModelOptions.isSupported();
                }

                @Override
                public Set<LfModuleModel> getAll() {
                    return BuildModes.lfModelOptions.getValidValues();
                }
            };

    @Override
    public String getSerialPortName() {
        // Null here means no serial port is named for this module.
        return null;
    }

    @Override
    public DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings getModuleHolder() {
        return modeAdapter;
    }

    @Override
    public synchronized void powerOn(LfModuleModel lfModuleModel) {
        Check.checkState(isObtained(), "lf want to powerOn but not obtained here");

        Check.checkState(!poweredOnHere, "lf want to powerOn but had poweredOnHere");

        // The model passed in must be the one currently stored: with ModelC_125k6930 stored,
        // powerOn(ModelA_134k6900) throws an argument error and leaves poweredOnHere false.
        Check.checkArgument(lfModuleModel == modelModes.get(), "LfModuleModel order error excepted " + modelModes.get() + " but:" + lfModuleModel);

        poweredOnHere = true;
    }

    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "lf want to powerOff but not obtained here");
        Check.checkState(poweredOnHere, "lf want to powerOff but not poweredOnHere");

        poweredOnHere = false;
    }


    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        // A second obtain without a relinquish fails here before PowerFunction.Lf is asked; the
        // returned set is what PowerFunction.Lf.obtain gives back, unchanged.
        Check.checkState(!isObtained(), "lf want to obtain but had obtained here");

        com.ralvivan.PowerFunction p = com.ralvivan.PowerFunction.Lf;
        Set<DeviceHub.PowerType> sf = p.obtain();
        if (DebugLog.isEnabled())
            DebugLog.debug(handleTag, "lfHandle:obtainOrCollision:", sf);
        return sf;
    }


    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "lf want to relinquish but not obtained here");

        com.ralvivan.PowerFunction.Lf.relinquish();
        if (DebugLog.isEnabled())
            DebugLog.debug(handleTag, "lfHandle:relinquish:isObtainedHere==true,relinquish");
    }


    @Override
    public synchronized boolean isObtained() {
        // Every other method's state check calls isObtained, so with debug logging on, each of
        // those calls also writes this line.
        boolean isObtainedHere = com.ralvivan.PowerFunction.Lf.isObtained();
        if (DebugLog.isEnabled())
            DebugLog.debug(handleTag, "lfHandle:isObtainedHere==", isObtainedHere);
        return isObtainedHere;
    }


}
