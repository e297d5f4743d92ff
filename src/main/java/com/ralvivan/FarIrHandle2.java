package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

/**
 * Far infrared handle. It switches nothing on power on or off. Ownership goes through
 * FunctionPowerState.FarIr, and the build mode is stored in ConfigDefaults.emptyConfig.
 */
final class FarIrHandle2 extends DeviceHub.LfDeviceHolder.ExpanderModule {

    private final ConfigSource buildModeSource = new ConfigSource() {
        @Override
        public ConfigControl getControl() {
            // The field is read when getControl is called, not while this object is built, so it
            // is set even though it is declared below.
            return buildModeControl;
        }
    };

    private final ConfigSource.ConfigControl buildModeControl = new ConfigSource.ConfigControl() {
        @Override
        public ExpanderConfig getExpanderConfig() {
            return ConfigDefaults.emptyConfig.get();
        }

        @Override
        public void setExpanderConfig(ExpanderConfig farIrBuildMode) throws IOException {
            ConfigDefaults.emptyConfig.set(farIrBuildMode);
        }

        @Override
        public boolean isReady() {
            return ConfigDefaults.emptyConfig.isSet();
        }
    };

    @Override
    public SerialPort.Config getSerialPortConfig() {
        return null;
    }

    @Override
    public synchronized void onPowerOn() {
        // no need to do something
    }

    @Override
    public synchronized void onPowerOff() {
        // no need to do something
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtainDevices() {

        // Obtaining twice from this process fails this check instead of returning the current
        // state.
        Check.checkState(!isObtainedHere(), "FarIr want to obtain but had obtained here");

        return FunctionPowerState.FarIr.obtain();
    }

    @Override
    public synchronized void relinquishDevices() {
        Check.checkState(isObtainedHere(), "FarIr want to relinquish but not obtained here");
        FunctionPowerState.FarIr.relinquish();
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return FunctionPowerState.FarIr.isObtained();
    }

    @Override
    public ConfigSource getBuildModeSource() {
        return buildModeSource;
    }
}
