/*
 * Powers the Uhf module on and off and reports its serial port, branching each time on the Uhf
 * build mode read through the DeviceHub singleton. Nothing from a previous powerOn is kept, so
 * powerOff switches pins by the mode at the time of the call. Build-mode reads and writes go to
 * ConfigOptions.uhfBuildModeOptions through uhfOperations. obtain, relinquish and isObtained wrap
 * FunctionPower.Uhf.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

/**
 * Uhf module handle. Power pins and wake lines follow the Uhf build mode only; the module model is
 * never consulted. Exclusive use goes through FunctionPower.Uhf.
 */
final class UhfHandle4 extends DeviceHub.LfDeviceHolder.RfModule {

    private final static String logTag = "HandleOfUhf";
    /**
     * getModuleConfig always returns null. getBuildConfig hands out uhfOperations, read when
     * called, so it does not matter that uhfOperations is initialized after this field.
     */
    private final UhfConfigHolder configProvider = new UhfConfigHolder() {
        @Override
        public UhfBuildConfig getBuildConfig() {
            return uhfOperations;
        }

        @Override
        public UhfModuleConfig getModuleConfig() {
            return null;
        }
    };
    /**
     * Each method except getAll delegates to ConfigOptions.uhfBuildModeOptions without caching, so
     * a mode set elsewhere shows on the next read.
     */
    private final UhfConfigHolder.UhfBuildConfig uhfOperations = new UhfConfigHolder.UhfBuildConfig() {
        @Override
        public UhfBuildMode getBuildMode() {
            return ConfigOptions.uhfBuildModeOptions.get();
        }

        @Override
        public void setBuildMode(UhfBuildMode uhfConfiguration) throws IOException {
            ConfigOptions.uhfBuildModeOptions.set(uhfConfiguration);
        }

        @Override
        public boolean isValid() {
            return ConfigOptions.uhfBuildModeOptions.isSupported();
        }

        @Override
        public Set<UhfBuildMode> getAll() {
            return null;
        }
    };

    @Override
    public String getSerialPortName() {
        // Both modes give the ttyHSL1 path, and any other mode throws IllegalStateException, so
        // this initial value is never returned.
        String rn = "";
        switch (DeviceHub.getInstance().getModuleSet().getUhfModule()
                .getModuleHolder().getBuildConfig().getBuildMode()) {
            case BuildIn:
                if (DebugLog.isEnabled())
                    DebugLog.info(logTag, "uhfHandle:serialportName:BuildIn");
                rn = SerialPortSelector.ttyHSL1.getPath();
                break;
            case DefaultAsBuildOut:
                if (DebugLog.isEnabled())
                    DebugLog.info(logTag, "uhfHandle:serialportName:DefaultAsBuildOut");
                rn = SerialPortSelector.ttyHSL1.getPath();
                break;
            default:
                throw new IllegalStateException("Unknown uhf build mode ,update sdk please");
        }
        return rn;
    }

    @Override
    public synchronized void powerOn() {
        switch (DeviceHub.getInstance()
                .getModuleSet().getUhfModule().getModuleHolder().getBuildConfig().getBuildMode()) {
            // Built-in: XT_VCC_3V3_EN powers the module, and ttysWk1 sets xt_uart_a high and
            // xt_uart_b low.
            case BuildIn:
                GpioPin2.XT_VCC_3V3_EN.setEnabled(true);
                SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk1);
                if (DebugLog.isEnabled())
                    DebugLog.info(logTag, "uhfHandle:powerOn:BuildIn");
                break;
            // External: XT_DC_IN_EN and XT_VBAT_OUT_EN go high and XT_GPIO_112 goes low, then
            // ttysWk2 sets only xt_uart_b. XT_VBAT_OUT_EN goes through GpioPin2's shared counter,
            // which HfLfHandle's BuildOut path also uses. XT_DC_IN_EN is written directly.
            case DefaultAsBuildOut:
                GpioPin2.XT_DC_IN_EN
                        .setEnabled(true);
                GpioPin2.XT_VBAT_OUT_EN.setEnabled(true);
                GpioPin2.XT_GPIO_112.setEnabled(false);
                SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk2);
                if (DebugLog.isEnabled())
                    DebugLog.info(logTag, "uhfHandle:powerOn:DefaultAsBuildOut");
                break;
            default:
                throw new IllegalStateException("Unknown uhf build mode ,update sdk please");
        }
    }

    @Override
    public synchronized void powerOff() {
        switch (DeviceHub.getInstance()
                .getModuleSet().getUhfModule().getModuleHolder().getBuildConfig().getBuildMode()) {
            case BuildIn:
                GpioPin2.XT_VCC_3V3_EN.setEnabled(false);
                SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk0);
                if (DebugLog.isEnabled())
                    DebugLog.info(logTag, "uhfHandle:powerOff:BuildIn");
                break;
            // Lowers the same two supplies and leaves XT_GPIO_112 as powerOn set it.
            // XT_VBAT_OUT_EN stays high while GpioPin2's counter reports stale files.
            case DefaultAsBuildOut:
                GpioPin2.XT_DC_IN_EN.setEnabled(false);
                GpioPin2.XT_VBAT_OUT_EN.setEnabled(false);
                SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk0);
                if (DebugLog.isEnabled())
                    DebugLog.info(logTag, "uhfHandle:powerOff:DefaultAsBuildOut");
                break;
            default:
                throw new IllegalStateException("Unknown uhf build mode ,update sdk please");
        }
    }

    /**
     * Returns FunctionPower.Uhf.obtain's result unchanged after logging it. It is synchronized with
     * the other methods of this handle.
     */
    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        Set<DeviceHub.PowerType> sf = FunctionPower.Uhf.obtain();
        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "uhfHandle:obtainOrCollision:", sf);
        return sf;
    }

    /**
     * Calls FunctionPower.Uhf.relinquish only when this process holds it, so a call without a
     * prior obtain only logs.
     */
    @Override
    public synchronized void relinquish() {
        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "uhfHandle:relinquish");
        if (FunctionPower.Uhf.isObtainedHere()) {
            FunctionPower.Uhf.relinquish();
            if (DebugLog.isEnabled())
                DebugLog.debug(logTag, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
        } else {
            if (DebugLog.isEnabled())
                DebugLog.debug(logTag, "uhfHandle:relinquish:isObtainedHere==false,do nothing");
        }
    }

    /**
     * Reports only this process's hold, as FunctionPower.Uhf.isObtainedHere counts it.
     */
    @Override
    public synchronized boolean isObtained() {
        boolean rn = FunctionPower.Uhf.isObtainedHere();
        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "uhfHandle:isObtainedHere==", rn);
        return rn;
    }

    @Override
    public UhfConfigHolder getModuleHolder() {
        return configProvider;
    }
}
