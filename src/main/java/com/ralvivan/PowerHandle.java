/*
 * Drives the barcode scanner through two GPIO lines, one powering it and one triggering a scan,
 * and names the serial port and baud rate used to talk to it. Every power and trigger change is
 * synchronized on the handle. Triggering and relinquishing are state-checked against
 * FunctionPower.Barcode having been obtained in this process, and obtain returns that call's
 * result set unchanged. The module model is read and stored through moduleModel, exposed by a
 * DeviceConfig whose build model forwards to it.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

/**
 * Barcode scanner handle of this platform. XT_SCAN_EN powers the scanner and XT_UART1_START
 * triggers it. Exclusive use goes through FunctionPower.Barcode.
 */
final class PowerHandle extends DeviceHub.BarcodeDeviceHolder {

    private final static String logTag = "HandleOfBarcodeScanner";
    KeyedSet.Base<BarcodeModel> moduleModel = ConfigOptions.deviceTypeOptions;
    /**
     * Records only what powerOn and powerOff last did on this handle; it is not read back from the
     * pins.
     */
    private boolean poweredOn = false;

    @Override
    public String getSerialPortName() {
        return SerialPortSelector.ttyHSL1.getPath();
    }

    @Override
    public int getBaudRate() {
        return 9600;
    }

    /**
     * The trigger line is driven off before the scanner is powered, so it powers up untriggered.
     */
    @Override
    public synchronized void powerOn() {
        GpioPin2.XT_UART1_START.setEnabled(false);
        GpioPin2.XT_SCAN_EN.setEnabled(true);
        poweredOn = true;
    }

    @Override
    public synchronized boolean isPoweredOn() {
        return poweredOn;
    }

    @Override
    public synchronized void powerOff() {
        // Power is dropped before the trigger line is cleared, and the flag is cleared either way,
        // so the scanner ends up off and untriggered.
        GpioPin2.XT_SCAN_EN.setEnabled(false);
        GpioPin2.XT_UART1_START.setEnabled(false);
        poweredOn = false;
        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "barcode power off");
    }

    @Override
    public synchronized void trigOff() {
        // The trigger line is changed only after a state check that the scanner is obtained here.
        // trigOn below has the same check.
        Check.checkState(isObtained(), "barcode want to trigOff but not obtained here");
        GpioPin2.XT_UART1_START.setEnabled(false);
    }

    @Override
    public synchronized void trigOn() {
        Check.checkState(isObtained(), "barcode want to trigOn but not obtained here");
        GpioPin2.XT_UART1_START.setEnabled(true);
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        // A second obtain from this process is ruled out by the state check.
        Check.checkState(!isObtained(), "barcode want to obtain but had obtained here");
        Set<DeviceHub.PowerType> sf = FunctionPower.Barcode.obtain();
        if (DebugLog.isEnabled())
            DebugLog.debug(logTag, "barcodeHandle:obtainOrCollision:", sf);
        return sf;
    }

    @Override
    public synchronized boolean isObtained() {
        // The obtained state lives in FunctionPower.Barcode, not in this handle, so every method
        // that checks it sees the same answer.
        return FunctionPower.Barcode.isObtainedHere();
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "barcode want to relinquish but not obtained here");
        FunctionPower.Barcode.relinquish();
    }

    /**
     * Each operation forwards to moduleModel, so a model set here is what getModel and getAll
     * report afterwards.
     */
    private final DeviceConfig.BarcodeBuildModel modelAccess = new DeviceConfig.BarcodeBuildModel() {
        @Override
        public BarcodeModel getModel() {
            return moduleModel.get();
        }

        @Override
        public void setModel(BarcodeModel model) throws IOException {
            moduleModel.set(model);
        }

        @Override
        public boolean isValid() {
            return moduleModel.isSupported();
        }

        @Override
        public void reset() {
            moduleModel.reset();
        }

        @Override
        public Set<BarcodeModel> getAll() {
            return moduleModel.getValidValues();
        }
    };

    /**
     * There is no build mode on this platform; getBuildConfig returns null.
     */
    private final DeviceConfig modelSource = new DeviceConfig() {
        @Override
        public BarcodeBuildModel getBuildModel() {
            return modelAccess;
        }

        @Override
        public BarcodeConfig getBuildConfig() {
            return null;
        }
    };

    @Override
    public DeviceConfig getBarcodeDevice() {
        // Returns the same instance on every call.
        return modelSource;
    }
}
