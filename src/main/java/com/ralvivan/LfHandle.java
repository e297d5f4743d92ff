/*
 * Tracks the LF function without touching any pins: powerOn and powerOff only flip a poweredOn
 * flag, after checking that the Lf lock is held and that the two calls alternate. powerOn also
 * requires the model passed in to equal the one stored in BuildModes.lfModelOptions, so the model
 * must be set or read before powering on. The build-mode and model accessors reached through
 * getModuleHolder pass each call to BuildModes.lfBuildOutOptions and lfModelOptions. The expected
 * order is obtain, powerOn, powerOff, relinquish, and powerOn or powerOff throw when called out of
 * it.
 */
package com.ralvivan;

import com.ralvivan.DeviceHub.LfDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;

import java.io.IOException;
import java.util.Set;

final class LfHandle extends LfDeviceHolder.LfModuleConfigHolder {
    private final static String LOG_TAG = "HandleOfLf";

    /**
     * These are the same objects the accessors below use through BuildModes; powerOn compares its
     * argument against lfModelHolder.
     */
    KeyedSet.Base<LfBuildMode> buildModeHolder = BuildModes.lfBuildOutOptions;
    KeyedSet.Base<LfModuleModel> lfModelHolder = BuildModes.lfModelOptions;

    @Override
    public String getSerialPortName() {
        return null;
    }

    @Override
    public synchronized void powerOn(LfModuleModel model) {

        Check.checkState(isObtained(), "lf want to powerOn but not obtained here");
        Check.checkState(!poweredOn, "lf want to powerOn but had poweredOnHere");
        // Compares by identity: if the stored model is A and B is passed, the check fails and the
        // message names both values.
        Check.checkArgument(model == this.lfModelHolder.get(), "LfModuleModel order error excepted " + this.lfModelHolder.get() + " but:" + model);
        poweredOn = true;
    }

    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "lf want to powerOff but not obtained here");
        Check.checkState(poweredOn, "lf want to powerOff but not poweredOnHere");
        poweredOn = false;
    }

    @Override
    public synchronized Set<PowerType> obtain() {

        Check.checkState(!isObtained(), "lf want to obtain but had obtained here");
        final Set<PowerType> sf = FunctionPowerStatement.Lf.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "lfHandle:obtainOrCollision:", sf);
        }
        return sf;
    }

    /**
     * poweredOn is not cleared here; only powerOn and powerOff change it.
     */
    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "lf want to relinquish but not obtained here");
        FunctionPowerStatement.Lf.release();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "lfHandle:relinquish:isObtainedHere==true,relinquish");
        }
    }

    @Override
    public synchronized boolean isObtained() {
        boolean isObtainedHere = FunctionPowerStatement.Lf.isLocked();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "lfHandle:isObtainedHere==", isObtainedHere);
        }
        return isObtainedHere;
    }

    /**
     * Read and written only inside the synchronized powerOn and powerOff, so this object's monitor
     * guards it.
     */
    private boolean poweredOn = false;

    @Override
    public ReaderSettings getModuleHolder() {
        return moduleControl;
    }

    /**
     * Returned by getModuleHolder; it hands out the build-mode and model accessors below.
     */
    ReaderSettings moduleControl = new ReaderSettings() {

        @Override
        public LfBuildConfig getBuildConfig() {
            return buildModeControl;
        }

        @Override
        public LfModuleConfig getModuleConfig() {
            return modelControl;
        }
    };

    private final ReaderSettings.LfBuildConfig buildModeControl = new ReaderSettings.LfBuildConfig() {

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

    ReaderSettings.LfModuleConfig modelControl = new ReaderSettings.LfModuleConfig() {

        @Override
        public LfModuleModel getModel() {
            return BuildModes.lfModelOptions.get();
        }

        @Override
        public void setModel(LfModuleModel model) throws IOException {
            BuildModes.lfModelOptions.set(model);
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
}
