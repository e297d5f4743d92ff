/*
 * Controls the far infrared module on the ttyXRM0_FarIr_Lf port, which LfHandle5 also returns for
 * its built-in models. powerOn and powerOff both require ownership from FunctionPower.FarIr. They
 * switch two shared counted supplies around the uncounted uart_sel_en pin, which this handle
 * always leaves disabled. Configuration goes through ExpanderModuleHolder to
 * ConfigOptions.barcodeOptions.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

final class FarIrHandle4 extends DeviceHub.LfDeviceHolder.ExpanderModule {

    @Override
    public SerialPort.Config getSerialPortConfig() {
        // Opens the port at 1200 baud with 8 data bits, Parity.Event and one stop bit.
        return SerialPort.Config.create(TtyPort2.ttyXRM0_FarIr_Lf.getPath(), 1200, 386, com.ralvivan.support.util.SerialOptions.Settings.CharSize.CSize8,
                com.ralvivan.support.util.SerialOptions.Settings.Parity.Event, com.ralvivan.support.util.SerialOptions.Settings.StopBits.StopBits1);
    }

    @Override
    public synchronized void powerOn() {
        Check.checkState(isObtained(), "FarIr want to powerOn but not obtained here");
        // ldo_uart_en and ldo_ir_enable are counted, so each switches only when this is its first
        // or last user; uart_sel_en has no counter and is driven directly.
        PowerPin2.ldo_uart_en.powerOnIfNeeded();
        PowerPin2.uart_sel_en.powerOff();
        PowerPin2.ldo_ir_enable.powerOnIfNeeded();
    }

    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "FarIr want to powerOff but not obtained here");
        // Teardown runs in reverse: the IR supply drops first and the shared UART supply last.
        PowerPin2.ldo_ir_enable.powerOffIfNeeded();
        PowerPin2.uart_sel_en.powerOff();
        PowerPin2.ldo_uart_en.powerOffIfNeeded();
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        Check.checkState(!isObtained(), "FarIr want to obtain but had obtained here");
        return FunctionPower.FarIr.obtain();
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "FarIr want to relinquish but not obtained here");
        FunctionPower.FarIr.relinquish();
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPower.FarIr.isObtainedHere();
    }

    private final ExpanderModuleHolder farIrController = new ExpanderModuleHolder() {

        @Override
        public ExpanderModuleHolder.ExpanderConfigHolder getConfigHolder() {
            return farIrModelSource;
        }

    };
    /**
     * Reads and writes go straight to ConfigOptions.barcodeOptions, and nothing is cached here.
     */
    private final ExpanderModuleHolder.ExpanderConfigHolder farIrModelSource = new ExpanderModuleHolder.ExpanderConfigHolder() {
        @Override
        public ExpanderConfig getConfig() {
            return ConfigOptions.barcodeOptions.get();
        }

        @Override
        public void setConfig(ExpanderConfig farIrBuildMode) throws IOException {
            ConfigOptions.barcodeOptions.set(farIrBuildMode);
        }

        @Override
        public boolean isValid() {
            return ConfigOptions.barcodeOptions.isSupported();
        }
    };

    @Override
    public ExpanderModuleHolder getModuleHolder() {
        return farIrController;
    }

}
