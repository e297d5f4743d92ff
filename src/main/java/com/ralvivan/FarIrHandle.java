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
        // 1200 baud, 8 data bits, Parity.Event, 1 stop bit on the port the barcode handle also
        // uses.
        return com.ralvivan.support.util.SerialPort.Config.create(TtyDevice.ttyMSM2_Jecket.getPath(), 1200, 386,
                SerialOptions.Settings.CharSize.CSize8, SerialOptions.Settings.Parity.Event, SerialOptions.Settings.StopBits.StopBits1);
    }

    /**
     * Same sequence as the barcode powerOn except that bb3 is pulled low. There is no obtained
     * check, and it returns 500 ms after the supply is enabled.
     */
    @Override
    public synchronized void powerOn() {
        // 开启
        GpioPin.xt_ldo_bb_en.enable();
        // gpio boot 输出为低
        GpioPin.xt_gpio_bb2.setLow();
        // 拉低bb3
        GpioPin.xt_gpio_bb3.setLow();
        // 使能vbat5va
        GpioPin.xt_switch_vbat_1A5_en.enable();
        SystemClock.sleep(500);
    }

    @Override
    public synchronized void powerOff() {
        // Same order as the barcode powerOff: supply and LDO off first, then both pins low.
        GpioPin.xt_switch_vbat_1A5_en.disable();
        GpioPin.xt_ldo_bb_en.disable();
        GpioPin.xt_gpio_bb2.setLow();
        GpioPin.xt_gpio_bb3.setLow();

    }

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
    public ExpanderControl getModuleControl() {
        return farIrControl;
    }

    private final ExpanderControl farIrControl = new ExpanderControl() {

        @Override
        public ExpanderModeControl getModeControl() {
            return farIrModeControl;
        }

    };

    private final ExpanderControl.ExpanderModeControl farIrModeControl = new ExpanderControl.ExpanderModeControl() {

        @Override
        public ExpanderConfig getConfig() {
            // The config lives in ConfigTables.EMPTY_EXPANDER_CONFIGS; setConfig may throw
            // IOException.
            return ConfigTables.EMPTY_EXPANDER_CONFIGS.get();
        }

        @Override
        public void setConfig(ExpanderConfig farIrBuildMode) throws IOException {
            ConfigTables.EMPTY_EXPANDER_CONFIGS.set(farIrBuildMode);
        }

        @Override
        public boolean isLoaded() {
            return ConfigTables.EMPTY_EXPANDER_CONFIGS.isLoaded();
        }
    };


}
