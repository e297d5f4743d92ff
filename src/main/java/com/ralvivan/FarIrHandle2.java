/*
 * Far-IR handle whose powerOn and powerOff do nothing. Claiming and releasing the function pass
 * through to FunctionPowerState.FarIr, guarded by checks that obtain and relinquish alternate. Its
 * configuration is offered through a holder whose config holder reads and writes
 * ConfigDefaults.emptyConfig. getModuleHolder always returns the same holder instance.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

final class FarIrHandle2 extends DeviceHub.LfDeviceHolder.ExpanderModule {

    private final ExpanderModuleHolder buildModeSource = new ExpanderModuleHolder() {
        @Override
        public ExpanderModuleHolder.ExpanderConfigHolder getConfigHolder() {
            // The field is read when getConfigHolder is called, not while this object is built, so it
            // is set even though it is declared below.
            return buildModeControl;
        }
    };

    /**
     * get, set and isValid all go through ConfigDefaults.emptyConfig; set may throw IOException
     * from that store.
     */
    private final ExpanderModuleHolder.ExpanderConfigHolder buildModeControl = new ExpanderModuleHolder.ExpanderConfigHolder() {
        @Override
        public ExpanderConfig getConfig() {
            return ConfigDefaults.emptyConfig.get();
        }

        @Override
        public void setConfig(ExpanderConfig farIrBuildMode) throws IOException {
            ConfigDefaults.emptyConfig.set(farIrBuildMode);
        }

        @Override
        public boolean isValid() {
            return ConfigDefaults.emptyConfig.isSupported();
        }
    };

    @Override
    public SerialPort.Config getSerialPortConfig() {
        // No serial port settings are supplied for this module.
        return null;
    }

    @Override
    public synchronized void powerOn() {
        // no need to do something
    }

    @Override
    public synchronized void powerOff() {
        // no need to do something
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {

        // A second obtain without a relinquish fails here instead of claiming again.
        Check.checkState(!isObtained(), "FarIr want to obtain but had obtained here");

        return FunctionPowerState.FarIr.obtain();
    }

    @Override
    public synchronized void relinquish() {
        // Releasing something not obtained fails the check rather than passing through.
        Check.checkState(isObtained(), "FarIr want to relinquish but not obtained here");
        FunctionPowerState.FarIr.relinquish();
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPowerState.FarIr.isObtained();
    }

    @Override
    public ExpanderModuleHolder getModuleHolder() {
        return buildModeSource;
    }
}
