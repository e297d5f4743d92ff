/*
 * Drives the barcode scanner: it names the serial port and baud rate, switches two uncounted pins
 * for power and trigger, and sends model selection to a shared option store. obtain, isObtained
 * and relinquish hand ownership to FunctionPower.Barcode. trigOn and trigOff refuse to run unless
 * that ownership is held here, while powerOn and powerOff do not check it. The power, trigger and
 * ownership methods are synchronized on the handle.
 */
package com.ralvivan;

import android.os.SystemClock;

import java.io.IOException;
import java.util.Set;

final class BarcodeHandle3 extends DeviceHub.BarcodeDeviceHolder {

    private static final String TAG = "HandleOfBarcodeScanner";
    KeyedSet.Base<BarcodeModel> moduleModel = ConfigOptions.deviceTypeOptions;

    /**
     * Set only by powerOn and powerOff, so it records what this handle last did, not a reading of
     * the pins.
     */
    private boolean poweredOn = false;

    @Override
    public String getSerialPortName() {
        return TtyPort2.ttyHSL2_Barcode.getPath();
    }

    @Override
    public int getBaudRate() {
        return 9600;
    }

    @Override
    public synchronized void powerOn() {
        PowerPin2.scan_trig_xt.powerOn();
        // Leaves a 5 ms gap between enabling scan_trig_xt and scan_in; powerOff releases them in
        // the reverse order with no delay.
        SystemClock.sleep(5);
        PowerPin2.scan_in.powerOn();
        poweredOn = true;
    }

    @Override
    public synchronized boolean isPoweredOn() {
        return poweredOn;
    }

    @Override
    public synchronized void powerOff() {
        PowerPin2.scan_in.powerOff();
        PowerPin2.scan_trig_xt.powerOff();
        poweredOn = false;
        if (DebugLog.isEnabled()) {
            DebugLog.info(TAG, "barcode power off");
        }
    }

    @Override
    public synchronized void trigOff() {
        Check.checkState(isObtained(), "barcode want to trigOff but not obtained here");
        // The trigger is active while the pin is disabled: trigOff enables scan_trig_xt and trigOn
        // disables it, so powerOn leaves the trigger released.
        PowerPin2.scan_trig_xt.powerOn();
    }

    @Override
    public synchronized void trigOn() {
        Check.checkState(isObtained(), "barcode want to trigOn but not obtained here");
        PowerPin2.scan_trig_xt.powerOff();
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        Check.checkState(!isObtained(), "barcode want to obtain but had obtained here");
        return FunctionPower.Barcode.obtain();
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPower.Barcode.isObtainedHere();
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "barcode want to relinquish but not obtained here");
        FunctionPower.Barcode.relinquish();
    }

    @Override
    public DeviceConfig getBarcodeDevice() {
        return modelSource;
    }

    DeviceConfig modelSource=new  DeviceConfig() {
        @Override
        public BarcodeBuildModel getBuildModel() {
            return modelAccess;
        }

        @Override
        public BarcodeConfig getBuildConfig() {
            // No build config is provided, so callers of getBuildConfig get null.
            return null;
        }
    };

    /**
     * Each call reads or writes ConfigOptions.deviceTypeOptions through moduleModel, so a value
     * passed to setModel is what the next getModel returns.
     */
    DeviceConfig.BarcodeBuildModel modelAccess = new DeviceConfig.BarcodeBuildModel() {
        @Override
        public BarcodeModel getModel() {
            return moduleModel.get();
        }

        @Override
        public void setModel(BarcodeModel barcodeModuleModel) throws IOException {
            moduleModel.set(barcodeModuleModel);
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


}
