package com.ralvivan;

import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule;
import com.ralvivan.DeviceHub.PowerType;

import java.io.IOException;
import java.util.Set;

/**
 * RF module on /dev/ttyMSM2. Ownership comes from the Uhf function statement. Power comes from
 * shared pins switched in a fixed order.
 */
final class UhfHandle6 extends RfModule {
    private static final String TAG = "HandleOfUhf";

    /**
     * Returns the two handles declared below. They are read at call time, so declaring this field
     * before them still works.
     */
    private final RfModule.UhfConfigs subHandles = new UhfConfigs() {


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
        public UhfBuildMode get() {
            return ConfigTables.RF_ANTENNA_CONFIGS.get();
        }

        @Override
        public void set(UhfBuildMode uhfConfiguration) throws IOException {
            ConfigTables.RF_ANTENNA_CONFIGS.set(uhfConfiguration);
        }

        @Override
        public boolean hasValue() {
            return ConfigTables.RF_ANTENNA_CONFIGS.hasValue();
        }

        @Override
        public Set<UhfBuildMode> getAll() {
            return ConfigTables.RF_ANTENNA_CONFIGS.getAll();

        }
    };

    private final UhfModuleConfig moduleHandle = new UhfModuleConfig() {
        @Override
        public UhfModuleModel get() {
            return ConfigTables.RF_MODEL_CONFIGS.get();
        }

        @Override
        public void set(UhfModuleModel uhfModuleModel) throws IOException {
            ConfigTables.RF_MODEL_CONFIGS.set(uhfModuleModel);
        }

        @Override
        public boolean hasValue() {
            return ConfigTables.RF_MODEL_CONFIGS.hasValue();
        }

        @Override
        public Set<UhfModuleModel> getAll() {
            return ConfigTables.RF_MODEL_CONFIGS.getAll();
        }
    };


    @Override
    public String getPortPath() {
        return TtyPort3.ttyMSM2_Jecket.getPath();
    }



    /**
     * Tracks only this instance's power state and is guarded by the synchronized methods. powerOn
     * and powerOff must alternate.
     */
    private boolean poweredOn = false;

    /**
     * Requires the module to be obtained and not yet powered. Counted pins switch only when their
     * global use count crosses zero, so pins shared with other modules stay on. bb2 and bb3 have
     * no counter and are switched outright.
     */
    @Override
    public synchronized void powerOn() {
        Check.checkState(isObtainedHere(), "uhf want to powerOn but not obtained here");
        Check.checkState(!poweredOn, "uhf want to powerOn but had poweredOnHere");
        PowerPinCounter.xt_usb_dcdc_2A5_en.powerOnIfNeeded();
        PowerPinCounter.xt_ldo_bb_en.powerOnIfNeeded();
        PowerPinCounter.xt_gpio_bb2.powerOnDirectly();
        PowerPinCounter.xt_gpio_bb3.powerOnDirectly();
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOnIfNeeded();


        poweredOn = true;

    }

    /**
     * Reverses powerOn and releases the LDO last. bb2 and bb3 go low regardless of other users,
     * since they carry no count.
     */
    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtainedHere(), "uhf want to powerOff but not obtained here");
        Check.checkState(poweredOn, "uhf want to powerOff but not poweredOnHere");
        PowerPinCounter.xt_usb_dcdc_2A5_en.powerOffIfNeeded();
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOffIfNeeded();
        PowerPinCounter.xt_gpio_bb2.powerOffDirectly();

        PowerPinCounter.xt_gpio_bb3.powerOffDirectly();
        PowerPinCounter.xt_ldo_bb_en.powerOffIfNeeded();


        poweredOn = false;
    }

    /**
     * Fails if already obtained here. The set from the Uhf statement is returned unchanged.
     */
    @Override
    public synchronized Set<PowerType> obtain() {
        Check.checkState(!isObtainedHere(), "uhfHandle want to obtain but had obtained here");
        Set<PowerType> sf = FunctionPowerStatement.Uhf.obtain();
        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:obtainOrCollision:", sf);
        return sf;
    }

    @Override
    public synchronized void relinquish() {
        if (DebugLog.isEnabled()) DebugLog.debug(TAG, "uhfHandle:relinquish");

        Check.checkState(isObtainedHere(), "uhfHandle want to relinquish but not obtained here");

        FunctionPowerStatement.Uhf.release();
        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
    }

    @Override
    public synchronized boolean isObtainedHere() {
        boolean isObtainedHere = FunctionPowerStatement.Uhf.isLocked();
        if (DebugLog.isEnabled())
            DebugLog.debug(TAG, "uhfHandle:isObtainedHere==", isObtainedHere);
        return isObtainedHere;
    }


    @Override
    public UhfConfigs getSubHandles() {
        return subHandles;
    }
}
