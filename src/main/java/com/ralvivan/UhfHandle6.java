/*
 * UHF module handle that names its serial port, exposes build-mode and model settings backed by
 * the shared BuildModes entries, and powers the module through PowerPinCounter. powerOn and
 * powerOff require the module to be obtained first, and they must alternate: powerOn is rejected
 * if already on, and powerOff if not on. Counted pins are switched on only by their first user and
 * off by their last, while the two gpio pins are switched directly. Obtaining and releasing go
 * through FunctionPowerStatement.Uhf, which isObtained also reads.
 */
package com.ralvivan;

import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfBuildConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfModuleConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule;
import com.ralvivan.DeviceHub.PowerType;

import java.io.IOException;
import java.util.Set;

final class UhfHandle6 extends RfModule {
    private static final String TAG = "HandleOfUhf";

    /**
     * Both holders read and write static BuildModes fields, so changes are seen by every handle in
     * the process.
     */
    private final RfModule.UhfConfigHolder subHandles = new UhfConfigHolder() {


        @Override
        public UhfBuildConfig getBuildConfig() {
            return buildModeHandle;
        }

        @Override
        public UhfModuleConfig getModuleConfig() {
            return moduleHandle;
        }
    };


    private final UhfBuildConfig buildModeHandle = new UhfBuildConfig() {
        @Override
        public UhfBuildMode getBuildMode() {
            return BuildModes.uhfBuildOptions.get();
        }

        @Override
        public void setBuildMode(UhfBuildMode uhfConfiguration) throws IOException {
            BuildModes.uhfBuildOptions.set(uhfConfiguration);
        }

        @Override
        public boolean isValid() {
            return BuildModes.uhfBuildOptions.isSupported();
        }

        @Override
        public Set<UhfBuildMode> getAll() {
            return BuildModes.uhfBuildOptions.getValidValues();

        }
    };

    private final UhfModuleConfig moduleHandle = new UhfModuleConfig() {
        @Override
        public UhfModuleModel getModel() {
            return BuildModes.uhfModelOptions.get();
        }

        @Override
        public void setModel(UhfModuleModel uhfModuleModel) throws IOException {
            BuildModes.uhfModelOptions.set(uhfModuleModel);
        }

        @Override
        public boolean isValid() {
            return BuildModes.uhfModelOptions.isSupported();
        }

        @Override
        public Set<UhfModuleModel> getAll() {
            return BuildModes.uhfModelOptions.getValidValues();
        }
    };


    @Override
    public String getSerialPortName() {
        return TtyPort3.ttyMSM2_Jecket.getPath();
    }



    private boolean poweredOn = false;

    @Override
    public synchronized void powerOn() {
        Check.checkState(isObtained(), "uhf want to powerOn but not obtained here");
        Check.checkState(!poweredOn, "uhf want to powerOn but had poweredOnHere");
        // Each of the three counted pins gains one use. If another module already holds
        // xt_ldo_bb_en or xt_switch_vbat_1A5_en, that pin stays on and only its count rises.
        PowerPinCounter.xt_usb_dcdc_2A5_en.powerOnIfNeeded();
        PowerPinCounter.xt_ldo_bb_en.powerOnIfNeeded();
        // The gpio pins have no counter, so they are switched on whatever other modules are doing.
        PowerPinCounter.xt_gpio_bb2.powerOnDirectly();
        PowerPinCounter.xt_gpio_bb3.powerOnDirectly();
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOnIfNeeded();


        // poweredOn is set only after every pin call returns; if one throws, it stays false even
        // though earlier pins were already raised.
        poweredOn = true;

    }

    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "uhf want to powerOff but not obtained here");
        Check.checkState(poweredOn, "uhf want to powerOff but not poweredOnHere");
        // The release order differs from powerOn, but each counted pin still gets exactly one
        // powerOffIfNeeded to match its one powerOnIfNeeded, so the use counts return to their
        // earlier values.
        PowerPinCounter.xt_usb_dcdc_2A5_en.powerOffIfNeeded();
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOffIfNeeded();
        PowerPinCounter.xt_gpio_bb2.powerOffDirectly();

        PowerPinCounter.xt_gpio_bb3.powerOffDirectly();
        PowerPinCounter.xt_ldo_bb_en.powerOffIfNeeded();


        poweredOn = false;
    }

    @Override
    public synchronized Set<PowerType> obtain() {
        Check.checkState(!isObtained(), "uhfHandle want to obtain but had obtained here");
        // The set from FunctionPowerStatement.Uhf.obtain is logged when debug logging is on and
        // returned unchanged.
        Set<PowerType> sf = FunctionPowerStatement.Uhf.obtain();
        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:obtainOrCollision:", sf);
        return sf;
    }

    @Override
    public synchronized void relinquish() {
        if (DebugLog.isEnabled()) DebugLog.debug(TAG, "uhfHandle:relinquish");

        // The check runs after the first debug line, so a relinquish without a prior obtain is
        // still logged before it is rejected.
        Check.checkState(isObtained(), "uhfHandle want to relinquish but not obtained here");

        FunctionPowerStatement.Uhf.release();
        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
    }

    @Override
    public synchronized boolean isObtained() {
        // Logged on every call, including the calls made from the checks in obtain, relinquish,
        // powerOn and powerOff.
        boolean isObtainedHere = FunctionPowerStatement.Uhf.isLocked();
        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:isObtainedHere==", isObtainedHere);
        return isObtainedHere;
    }


    @Override
    public UhfConfigHolder getModuleHolder() {
        return subHandles;
    }
}
