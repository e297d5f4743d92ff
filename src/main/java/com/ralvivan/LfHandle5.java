/*
 * Powers the low-frequency reader according to two shared options, build mode and module model,
 * read from ConfigOptions on every call. Only DefaultAsBuildIn is handled: models A, B2 and C all
 * use the ttyXRM0_FarIr_Lf port, while other models and BuildOut throw
 * UnsupportedOperationException. powerOn must be given the configured model and runs a different
 * pin sequence for model A than for B2 and C. powerOff picks its sequence from the model
 * configured when it runs. Ownership comes from FunctionPower.Lf, and ReaderSettings exposes both
 * options for reading and writing.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class LfHandle5 extends DeviceHub.LfDeviceHolder.LfModuleConfigHolder {
    private static final String TAG = "HandleOfLf";
    /**
     * These are the same stores that buildModeSource and modelSource write, so changing either
     * through getModuleHolder changes the port and pin choices on the next call.
     */
    KeyedSet.Base<LfBuildMode> buildModeHolder = ConfigOptions.lfBuildModeOptions;
    KeyedSet.Base<LfModuleModel> modelHolder = ConfigOptions.lfModelOptions;

    @Override
    public String getSerialPortName() {

        // The mode in the log is read through the DeviceHub singleton, and only when logging
        // is enabled.
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "当前低频配置为：", DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getBuildMode());
        }

        // Example: DefaultAsBuildIn with ModelC_125k6930 returns the ttyXRM0_FarIr_Lf path, while
        // BuildOut with any model throws before the model is read.
        switch (buildModeHolder.get()) {
            case DefaultAsBuildIn:
                switch (modelHolder.get()) {
                    case ModelB2_134k6830:
                    case ModelA_134k6900:
                        return TtyPort2.ttyXRM0_FarIr_Lf.getPath();
                    case ModelC_125k6930:
                        return TtyPort2.ttyXRM0_FarIr_Lf.getPath();
                    default:
                        throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
                }
            case BuildOut:
                throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Guards against a second powerOn, or a powerOff with no power. It is set only after a
     * supported branch has switched its pins, so a throwing branch leaves it false.
     */
    private boolean poweredOnHere;

    @Override
    public synchronized void powerOn(LfModuleModel model) {
        Check.checkState(isObtained(), "lf want to powerOn but not obtained here");
        Check.checkState(!poweredOnHere, "lf want to powerOn but had poweredOnHere");
        // The caller must pass the model currently configured; with ModelA_134k6900 configured,
        // powerOn(ModelC_125k6930) fails here before any pin changes.
        Check.checkArgument(model == modelHolder.get(), "LfModuleModel order error excepted " + modelHolder.get() + " but:" + model);

        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "当前低频配置为：", DeviceHub.getInstance().getModuleSet().getLfModule().getModuleHolder().getBuildConfig().getBuildMode());
        }

        switch (buildModeHolder.get()) {
            case DefaultAsBuildIn:
                switch (modelHolder.get()) {
                    case ModelA_134k6900:
                        // Model A adds the counted pwen_6900 pin and a
                        // UsbChannelHandle.powerOnDcdc call to the pins B2 and C use. uart_sel_en
                        // is uncounted and switched directly; the rest are counted and may already
                        // be on for another module.
                        PowerPin2.ldo_uart_en.powerOnIfNeeded();
                        PowerPin2.uart_sel_en.powerOn();
                        PowerPin2.rfid_en.powerOnIfNeeded();
                        PowerPin2.pwen_6900.powerOnIfNeeded();
                        UsbChannelHandle.powerOnDcdc();
                        break;
                    case ModelB2_134k6830:
                    case ModelC_125k6930:
                        // B2 and C share one sequence, enabling uart_sel_en before the counted
                        // rfid_en and ldo_uart_en.
                        PowerPin2.uart_sel_en.powerOn();
                        PowerPin2.rfid_en.powerOnIfNeeded();
                        PowerPin2.ldo_uart_en.powerOnIfNeeded();
                        break;
                    default:
                        throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
                }
                poweredOnHere = true;
                break;
            case BuildOut:
                throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "lf want to powerOff but not obtained here");
        Check.checkState(poweredOnHere, "lf want to powerOff but not poweredOnHere");
        // The branch comes from the current options, not from what powerOn used, so if the model
        // changes between the calls, the pins released are those of the new model.
        switch (buildModeHolder.get()) {
            case DefaultAsBuildIn:
                switch (modelHolder.get()) {
                    case ModelB2_134k6830:
                    case ModelC_125k6930:
                        PowerPin2.rfid_en.powerOffIfNeeded();
                        PowerPin2.ldo_uart_en.powerOffIfNeeded();
                        PowerPin2.uart_sel_en.powerOff();
                        break;
                    // Releases model A's pins, then calls UsbChannelHandle.powerOffDcdc last.
                    case ModelA_134k6900:
                        PowerPin2.ldo_uart_en.powerOffIfNeeded();
                        PowerPin2.uart_sel_en.powerOff();
                        PowerPin2.rfid_en.powerOffIfNeeded();
                        PowerPin2.pwen_6900.powerOffIfNeeded();
                        UsbChannelHandle.powerOffDcdc();
                        break;
                    default:
                        throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
                }
                poweredOnHere = false;
                break;
            case BuildOut:
                throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        Check.checkState(!isObtained(), "lf want to obtain but had obtained here");
        // The set from FunctionPower.Lf is logged and returned unchanged.
        Set<DeviceHub.PowerType> sf = FunctionPower.Lf.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "lfHandle:obtainOrCollision:", sf);
        }
        return sf;
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "lf want to relinquish but not obtained here");
        FunctionPower.Lf.relinquish();
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "lfHandle:relinquish:isObtainedHere==true,relinquish");
        }
    }

    @Override
    public synchronized boolean isObtained() {
        // When logging is enabled, each check logs the ownership state; powerOn, powerOff, obtain
        // and relinquish all call this first.
        boolean isObtainedHere = FunctionPower.Lf.isObtainedHere();
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "lfHandle:isObtainedHere==", isObtainedHere);
        }
        return isObtainedHere;
    }

    ReaderSettings controller = new ReaderSettings() {

        @Override
        public LfBuildConfig getBuildConfig() {
            return buildModeSource;
        }

        @Override
        public LfModuleConfig getModuleConfig() {
            return modelSource;
        }

    };

    /**
     * Reads and writes ConfigOptions.lfBuildModeOptions directly, the same store held in
     * buildModeHolder.
     */
    private final ReaderSettings.LfBuildConfig buildModeSource = new ReaderSettings.LfBuildConfig() {
        @Override
        public LfBuildMode getBuildMode() {
            return ConfigOptions.lfBuildModeOptions.get();
        }

        @Override
        public void setBuildMode(LfBuildMode lfBuildMode) throws IOException {
            ConfigOptions.lfBuildModeOptions.set(lfBuildMode);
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
     * Backed by ConfigOptions.lfModelOptions, the store behind modelHolder, so setModel decides
     * which model powerOn will accept next.
     */
    ReaderSettings.LfModuleConfig modelSource = new ReaderSettings.LfModuleConfig() {
        @Override
        public LfModuleModel getModel() {
            return ConfigOptions.lfModelOptions.get();
        }

        @Override
        public void setModel(LfModuleModel lfBuildMode) throws IOException {
            ConfigOptions.lfModelOptions.set(lfBuildMode);
        }

        @Override
        public boolean isValid() {
            return ConfigOptions.lfModelOptions.isSupported();
        }

        @Override
        public Set<LfModuleModel> getAll() {
            return ConfigOptions.lfModelOptions.getValidValues();
        }
    };

    @Override
    public ReaderSettings getModuleHolder() {
        return controller;
    }

}
