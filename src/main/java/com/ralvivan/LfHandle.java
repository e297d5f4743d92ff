package com.ralvivan;

import com.ralvivan.DeviceHub.LfDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;

import java.io.IOException;
import java.util.Set;

final class LfHandle extends LfDeviceHolder.LfModuleConfigHolder {
    private final static String LOG_TAG = "HandleOfLf";

    /**
     * Same tables that the build-mode and model controls below read and write directly.
     */
    KeyedSet.Base<LfBuildMode> buildModeHolder = ConfigTables.ANTENNA_CONFIGS;
    KeyedSet.Base<LfModuleModel> lfModelHolder = ConfigTables.RFID_MODEL_CONFIGS;

    @Override
    public String getPortName() {
        // No port name; callers get null.
        return null;
    }

    @Override
    public synchronized void powerOn(LfModuleModel model) {

        // Validates only and drives no pin. Lf must be held and poweredOn false, and the model
        // must be the configured one, or the argument check fails.
        Check.checkState(isObtained(), "lf want to powerOn but not obtained here");
        Check.checkState(!poweredOn, "lf want to powerOn but had poweredOnHere");
        Check.checkArgument(model == this.lfModelHolder.get(), "LfModuleModel order error excepted " + this.lfModelHolder.get() + " but:" + model);
    }

    @Override
    public synchronized void powerOff() {
        // Validates only: requires Lf to be held and poweredOn to be true.
        Check.checkState(isObtained(), "lf want to powerOff but not obtained here");
        Check.checkState(poweredOn, "lf want to powerOff but not poweredOnHere");
    }

    @Override
    public synchronized Set<PowerType> obtain() {

        Check.checkState(!isObtained(), "lf want to obtain but had obtained here");
        // Lf is in no ParallelRule, so it is refused while any other function is obtained here.
        // The returned set lists those functions.
        final Set<PowerType> sf = FunctionPowerStatement.Lf.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "lfHandle:obtainOrCollision:", sf);
        }
        return sf;
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "lf want to relinquish but not obtained here");
        // The held-check above guarantees the flag count is 1 here, so release always unlocks it.
        FunctionPowerStatement.Lf.release();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "lfHandle:relinquish:isObtainedHere==true,relinquish");
        }
    }

    @Override
    public synchronized boolean isObtained() {
        // Logs on every call when debug logging is on, and the state checks in this class call it
        // often.
        boolean isObtainedHere = FunctionPowerStatement.Lf.isLocked();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "lfHandle:isObtainedHere==", isObtainedHere);
        }
        return isObtainedHere;
    }

    private boolean poweredOn = false;

    @Override
    public LfModuleControl getModuleControl() {
        return moduleControl;
    }

    LfModuleControl moduleControl = new LfModuleControl() {

        @Override
        public LfBuildConfig getBuildConfig() {
            return buildModeControl;
        }

        @Override
        public LfModuleConfig getModelControl() {
            return modelControl;
        }
    };

    private final LfModuleControl.LfBuildConfig buildModeControl = new LfModuleControl.LfBuildConfig() {

        @Override
        public LfBuildMode getBuildMode() {
            // ANTENNA_CONFIGS is the same table held as buildModeHolder.
            return ConfigTables.ANTENNA_CONFIGS.get();
        }

        @Override
        public void setBuildMode(LfBuildMode lfBuildMode) throws IOException {
            ConfigTables.ANTENNA_CONFIGS.set(lfBuildMode);
        }

        @Override
        public boolean isLoaded() {
            return ConfigTables.ANTENNA_CONFIGS.isLoaded();
        }

        @Override
        public Set<LfBuildMode> getAllBuildModes() {
            return ConfigTables.ANTENNA_CONFIGS.getAll();
        }
    };

    LfModuleControl.LfModuleConfig modelControl = new LfModuleControl.LfModuleConfig() {

        @Override
        public LfModuleModel getModel() {
            // RFID_MODEL_CONFIGS is also lfModelHolder, which powerOn compares its model against.
            return ConfigTables.RFID_MODEL_CONFIGS.get();
        }

        @Override
        public void setModel(LfModuleModel model) throws IOException {
            ConfigTables.RFID_MODEL_CONFIGS.set(model);
        }

        @Override
        public boolean isLoaded() {
            return ConfigTables.RFID_MODEL_CONFIGS.isLoaded();
        }

        @Override
        public Set<LfModuleModel> getAllModels() {
            return ConfigTables.RFID_MODEL_CONFIGS.getAll();
        }
    };
}
