/*
 * Drives the far-infrared module over the same serial device as the barcode scanner, at 1200 baud
 * with 8 data bits, the Parity.Event setting and one stop bit. Power-up uses the barcode pin
 * sequence except that bb3 is held low, and it waits 500 ms. obtain and relinquish throw through
 * Check.checkState unless the FarIr lock is in the opposite state. The FarIr config is read and
 * written in BuildModes.farIrBuildOptions through the nested holders.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.DeviceHub.LfDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;
import com.ralvivan.support.util.SerialOptions;
import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

final class FarIrHandle extends LfDeviceHolder.ExpanderModule {

    @Override
    public SerialPort.Config getSerialPortConfig() {
        // A new Config is built on each call rather than cached as HfBHandle does.
        return com.ralvivan.support.util.SerialPort.Config.create(TtyDevice.ttyMSM2_Jecket.getPath(), 1200, 386,
                SerialOptions.Settings.CharSize.CSize8, SerialOptions.Settings.Parity.Event, SerialOptions.Settings.StopBits.StopBits1);
    }

    @Override
    public synchronized void powerOn() {
        // 开启
        PowerPinCounter.xt_ldo_bb_en.powerOnIfNeeded();
        // gpio boot 输出为低
        PowerPinCounter.xt_gpio_bb2.powerOffDirectly();
        // 拉低bb3
        PowerPinCounter.xt_gpio_bb3.powerOffDirectly();
        // 使能vbat5va
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOnIfNeeded();
        // Waits longer than the barcode path (500 ms against 200 ms) before the module is used.
        SystemClock.sleep(500);
    }

    @Override
    public synchronized void powerOff() {
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOffIfNeeded();
        PowerPinCounter.xt_ldo_bb_en.powerOffIfNeeded();
        PowerPinCounter.xt_gpio_bb2.powerOffDirectly();
        PowerPinCounter.xt_gpio_bb3.powerOffDirectly();

    }

    /**
     * Returns an empty set on success, or the power types of obtained functions that may not run
     * alongside FarIr.
     */
    @Override
    public synchronized Set<PowerType> obtain() {
        Check.checkState(!isObtained(), "FarIr want to obtain but had obtained here");
        return FunctionPowerStatement.FarIr.obtain();
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "FarIr want to relinquish but not obtained here");
        FunctionPowerStatement.FarIr.release();
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPowerStatement.FarIr.isLocked();
    }

    @Override
    public ExpanderModuleHolder getModuleHolder() {
        return farIrControl;
    }

    /**
     * The anonymous class reads farIrModeControl only when getConfigHolder is called, so it is
     * declared before that field without seeing a null.
     */
    private final ExpanderModuleHolder farIrControl = new ExpanderModuleHolder() {

        @Override
        public ExpanderConfigHolder getConfigHolder() {
            return farIrModeControl;
        }

    };

    private final ExpanderModuleHolder.ExpanderConfigHolder farIrModeControl = new ExpanderModuleHolder.ExpanderConfigHolder() {

        @Override
        public ExpanderConfig getConfig() {
            // The config lives in BuildModes.farIrBuildOptions; setConfig may throw
            // IOException.
            return BuildModes.farIrBuildOptions.get();
        }

        @Override
        public void setConfig(ExpanderConfig farIrBuildMode) throws IOException {
            BuildModes.farIrBuildOptions.set(farIrBuildMode);
        }

        @Override
        public boolean isValid() {
            return BuildModes.farIrBuildOptions.isSupported();
        }
    };


}
