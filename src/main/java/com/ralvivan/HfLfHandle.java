/*
 * Powers the LF reader module on and off and reports its serial port. Pins and wake lines are
 * chosen from the build mode of the LF module that the DeviceHub singleton returns. powerOn
 * records the model in currentModel and drives pins; powerOff uses that record to pick which pins
 * to release, then clears it. obtain, relinquish and isObtained wrap FunctionPower.Lf.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

/**
 * Low-frequency module handle. Power pins and the two wake lines follow the LF build mode and, in
 * BuildOut, the model. Exclusive use goes through FunctionPower.Lf.
 */
final class HfLfHandle extends DeviceHub.LfDeviceHolder.LfModuleConfigHolder {

    private final static String logTag = "HandleOfHfB";
    /**
     * getModuleConfig always returns null; only the build config is supplied. getBuildConfig reads
     * lfOperations when called, so it does not matter that lfOperations is initialized after this
     * field.
     */
    ReaderSettings configProvider = new ReaderSettings() {
        @Override
        public LfBuildConfig getBuildConfig() {
            return lfOperations;
        }

        @Override
        public LfModuleConfig getModuleConfig() {
            return null;
        }
    };
    /**
     * Null means powered off as far as this handle knows. powerOn sets it, and it is cleared only
     * at the end of a powerOff that did not throw.
     */
    private LfModuleModel currentModel;
    /**
     * Every call goes straight to ConfigOptions.lfBuildModeOptions and nothing is cached here, so a
     * mode set elsewhere shows up on the next read.
     */
    private final ReaderSettings.LfBuildConfig lfOperations = new ReaderSettings.LfBuildConfig() {
        @Override
        public LfBuildMode getBuildMode() {
            return ConfigOptions.lfBuildModeOptions.get();
        }

        @Override
        public void setBuildMode(LfBuildMode mode) throws IOException {
            ConfigOptions.lfBuildModeOptions.set(mode);
        }

        @Override
        public boolean isValid() {
            return ConfigOptions.lfBuildModeOptions.isSupported();
        }

        @Override
        public Set<LfBuildMode> getAll() {
            return ConfigOptions.lfBuildModeOptions.getValidValues();
        }
    };

    /**
     * Both build modes give the same ttyHSL1 path. Any other mode throws
     * UnsupportedOperationException, and a null mode makes the switch throw NullPointerException.
     */
    @Override
    public String getSerialPortName() {
        String rn;

        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "当前低频配置为：", DeviceHub
                    .getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getBuildMode());

        // The mode comes from the LF module that the DeviceHub singleton returns. It is read a
        // second time after the log line.
        switch (DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getBuildMode()) {
            case BuildOut:
                rn = SerialPortSelector.ttyHSL1.getPath();
                break;
            case DefaultAsBuildIn:
                rn = SerialPortSelector.ttyHSL1.getPath();
                break;
            default:
                throw new UnsupportedOperationException();
        }

        return rn;
    }

    @Override
    public synchronized void powerOn(LfModuleModel transceiverModel) {
        if (transceiverModel == null)
            throw new IllegalArgumentException();
        // When a model is already set, powerOff tears it down first, so the previous model's pins
        // are released before the new ones are driven.
        if (currentModel != null)
            this.powerOff();
        // Recorded before any pin is driven. powerOff tears down by this value, including when
        // the switch below throws.
        currentModel = transceiverModel;
        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "当前低频配置为：", DeviceHub
                    .getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getBuildMode());
        switch (DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getBuildMode()) {
            // The built-in path ignores the model: XT_LF_EN goes high and ttysWk3 sets both
            // xt_uart_a and xt_uart_b.
            case DefaultAsBuildIn:
                GpioPin2.XT_LF_EN.setEnabled(true);
                SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk3);
                break;
            case BuildOut:
                // In BuildOut the model picks the supply. ModelD_134kSmcHrm20 uses XT_DC_IN_EN,
                // and the other four use XT_VBAT_OUT_EN, which GpioPin2 counts and UhfHandle4 also
                // switches. Both branches select ttysWk2, which sets only xt_uart_b.
                switch (transceiverModel) {
                    case ModelD_134kSmcHrm20:
                        GpioPin2.XT_DC_IN_EN.setEnabled(true);
                        SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk2);
                        break;
                    case ModelA_134k6900:
                    case ModelB_134k6830:
                    case ModelB2_134k6830:
                    case ModelC_125k6930:
                        GpioPin2.XT_VBAT_OUT_EN.setEnabled(true);
                        SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk2);
                        break;
                    default:
                        throw new IllegalStateException("unknown lf model");
                }
                break;
            default:
                throw new UnsupportedOperationException("unknown lf configuration");
        }
    }

    @Override
    public synchronized void powerOff() {
        // With no recorded model this does nothing, so repeated calls change nothing.
        if (currentModel != null) {
            if (DebugLog.isEnabled())
                DebugLog.debug(logTag, "当前低频配置为：", DeviceHub
                        .getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getBuildMode());
            // The mode is read again here, not remembered from powerOn, so teardown follows the
            // mode at the time of this call. For example, ModelA_134k6900 powered on in BuildOut
            // raises XT_VBAT_OUT_EN. A powerOff after the mode is switched to DefaultAsBuildIn
            // lowers XT_LF_EN instead.
            switch (DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getBuildMode()) {
                // Every model takes the same steps here: XT_LF_EN goes low and ttysWk0 clears both
                // wake lines.
                case DefaultAsBuildIn:
                    switch (currentModel) {
                        case ModelD_134kSmcHrm20:
                            GpioPin2.XT_LF_EN.setEnabled(false);
                            SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk0);
                            break;
                        case ModelA_134k6900:
                        case ModelB_134k6830:
                        case ModelB2_134k6830:
                            GpioPin2.XT_LF_EN.setEnabled(false);
                            SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk0);
                            break;
                        case ModelC_125k6930:
                            GpioPin2.XT_LF_EN.setEnabled(false);
                            SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk0);
                            break;
                        default:
                            throw new IllegalStateException("unknown lf model");
                    }
                    break;
                case BuildOut:
                    switch (currentModel) {
                        case ModelD_134kSmcHrm20:
                            GpioPin2.XT_DC_IN_EN.setEnabled(false);
                            SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk0);
                            break;
                        case ModelA_134k6900:
                        case ModelB_134k6830:
                        case ModelB2_134k6830:
                        case ModelC_125k6930:
                            GpioPin2.XT_VBAT_OUT_EN.setEnabled(false);
                            SerialPortSelector.ttyHSL1.applyWakeState(SerialPortSelector.WakeState.ttysWk0);
                            break;
                        default:
                            throw new IllegalStateException("unknown lf model");
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("unknown lf configuration");
            }
            // Cleared only after the switch completes; if a case throws, currentModel stays set.
            currentModel = null;
        }
    }

    /**
     * Returns the set from FunctionPower.Lf.obtain unchanged, after logging it. All synchronized
     * methods here share this handle's monitor, so obtain, release and model changes never
     * interleave.
     */
    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        Set<DeviceHub.PowerType> sf = FunctionPower.Lf.obtain();
        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "lfHandle:obtainOrCollision:", sf);

        return sf;
    }

    /**
     * Releases only when FunctionPower.Lf reports the lock as obtained here. Otherwise it only
     * logs, so a call without a prior obtain changes nothing.
     */
    @Override
    public synchronized void relinquish() {
        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "lfHandle:relinquish");
        if (FunctionPower.Lf.isObtainedHere()) {
            FunctionPower.Lf.relinquish();
            if (DebugLog.isEnabled())
                DebugLog.debug(logTag, "lfHandle:relinquish:isObtainedHere==true,relinquish");
        } else {
            if (DebugLog.isEnabled())
                DebugLog.debug(logTag, "lfHandle:relinquish:isObtainedHere==false,do nothing");
        }
    }

    /**
     * Reports only this process's hold, as FunctionPower.Lf.isObtainedHere counts it.
     */
    @Override
    public synchronized boolean isObtained() {
        boolean rn = FunctionPower.Lf.isObtainedHere();
        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "lfHandle:isObtainedHere==", rn);
        return rn;
    }

    /**
     * Returns the same configProvider instance on every call.
     */
    @Override
    public ReaderSettings getModuleHolder() {
        return configProvider;
    }
}
