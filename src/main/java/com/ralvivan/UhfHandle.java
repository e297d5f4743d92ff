/*
 * Controls the UHF reader on ttyMSM2, the same device LaserRangingHandle2 configures. powerOn and
 * powerOff need PowerFunction.Uhf obtained and use poweredOnHere to reject a double power-on or a
 * power-off without a power-on. Three rails are counted through PowerPin increaseUse and
 * decreaseUse, and two GPIOs are switched directly. getModuleHolder exposes build mode and module
 * model adapters backed by BuildModes.uhfBuildOptions and uhfModelOptions.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class UhfHandle extends DeviceHub.LfDeviceHolder.RfModule {
    private static final String handleTag = "HandleOfUhf";


    /**
     * Holds only this instance's power state; the counted pins keep their own cross-module counts.
     */
    private boolean poweredOnHere;

    @Override
    public String getSerialPortName() {
        return TtyDevice.ttyMSM2_Jecket.getPath();
    }


    @Override
    public synchronized void powerOn() {
        Check.checkState(isObtained(), "uhf want to powerOn but not obtained here");

        Check.checkState(!poweredOnHere, "uhf want to powerOn but had poweredOnHere");

        // Each counted pin switches on only for its first user, so if LaserRangingHandle2 already
        // holds xt_ldo_bb_en and xt_switch_vbat_1A5_en, only xt_usb_dcdc_2A5_en changes here; bb2
        // and bb3 are driven on regardless.
        PowerPin.xt_usb_dcdc_2A5_en.increaseUse();
        PowerPin.xt_ldo_bb_en.increaseUse();
        PowerPin.xt_gpio_bb2.powerOn();
        PowerPin.xt_gpio_bb3.powerOn();
        PowerPin.xt_switch_vbat_1A5_en.increaseUse();

        // Set only after every pin step returns; an exception from any step leaves it false.
        poweredOnHere = true;
    }

    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "uhf want to powerOff but not obtained here");
        Check.checkState(poweredOnHere, "uhf want to powerOff but not poweredOnHere");

        // Each decreaseUse turns its pin off only when its count reaches zero, while bb2 and bb3
        // are set off directly.
        PowerPin.xt_usb_dcdc_2A5_en.decreaseUse();
        PowerPin.xt_switch_vbat_1A5_en.decreaseUse();
        PowerPin.xt_gpio_bb2.powerOff();
        PowerPin.xt_gpio_bb3.powerOff();
        PowerPin.xt_ldo_bb_en.decreaseUse();

        poweredOnHere = false;
    }


    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        // A second obtain without a relinquish fails here before PowerFunction.Uhf is asked; the
        // returned set is whatever PowerFunction.Uhf.obtain gives back.
        Check.checkState(!isObtained(), "uhfHandle want to obtain but had obtained here");

        com.ralvivan.PowerFunction p = com.ralvivan.PowerFunction.Uhf;
        Set<DeviceHub.PowerType> sf = p.obtain();
        if (DebugLog.isEnabled())
            DebugLog.debug(handleTag, "uhfHandle:obtainOrCollision:", sf);
        return sf;
    }


    @Override
    public synchronized void relinquish() {
        // The log line is written before the state check, so it appears even when relinquish then
        // fails.
        if (DebugLog.isEnabled())
            DebugLog.debug(handleTag, "uhfHandle:relinquish");

        Check.checkState(isObtained(), "uhfHandle want to relinquish but not obtained here");

        com.ralvivan.PowerFunction.Uhf.relinquish();
        if (DebugLog.isEnabled())
            DebugLog.debug(handleTag, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
    }


    @Override
    public synchronized boolean isObtained() {
        boolean isObtainedHere = com.ralvivan.PowerFunction.Uhf.isObtained();
        if (DebugLog.isEnabled())
            DebugLog.debug(handleTag, "uhfHandle:isObtainedHere==", isObtainedHere);
        return isObtainedHere;
    }

    @Override
    public DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder getModuleHolder() {
        return configAdapter;
    }

    /**
     * configAdapter reads modeAdapter and modelAdapter only when its getters run, so their later
     * declaration still yields initialised objects after construction.
     */
    private final DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder configAdapter = new DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder() {

        @Override
        public DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfBuildConfig getBuildConfig() {
            return modeAdapter;
        }

        @Override
        public DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfModuleConfig getModuleConfig() {
            return modelAdapter;
        }

    };

    private final DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfBuildConfig modeAdapter =
            new DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfBuildConfig() {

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

    private final DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfModuleConfig modelAdapter =
            new DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfModuleConfig() {
                @Override
                public DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel getModel() {
                    // Neither adapter holds state of its own: reads and writes go straight to the
                    // BuildModes option sets, and the setters pass on any IOException they raise.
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
}
