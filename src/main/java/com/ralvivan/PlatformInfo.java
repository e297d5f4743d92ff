/*
 * Barcode device holder that names a fixed serial port and baud rate, switches the barcode power
 * pins, and guards use through one of two power functions chosen by the configured barcode model.
 * obtain, isObtained and relinquish each look up the model through the DeviceHub singleton. They
 * route to BarcodeOf2100 for ZebraSE2100 and to Barcode otherwise. The model is read and written
 * through barcodeModelHandle, which delegates to the shared BuildModes.barcodeOptions entry.
 */
package com.ralvivan;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;

import android.os.SystemClock;

import java.io.IOException;
import java.util.Set;


final class PlatformInfo extends BarcodeDeviceHolder {
    private static final String TAG = "HandleOfBarcodeScanner";

    /**
     * Refers to the static BuildModes entry, so setModel here changes the model that every holder
     * and PowerFunction.toStatement see.
     */
    KeyedSet.Base<BarcodeModel> barcodeOptions = BuildModes.barcodeOptions;

    @Override
    public String getSerialPortName() {
        return TtyDevice.ttyMSM2_Jecket.getPath();
    }

    @Override
    public int getBaudRate() {
        return 9600;
    }


    /**
     * Guarded by this object's monitor. It records only the last powerOn or powerOff call on this
     * instance, not the pins' actual state.
     */
    private boolean poweredOn = false;

    @Override
    public synchronized void powerOn() {

        PowerPin.xt_ldo_bb_en.increaseUse();
        PowerPin.xt_gpio_bb2.powerOff();
        // gpio_bb3 is driven on here while gpio_bb2 stays off. The 200 ms sleep below runs with
        // the monitor held, delaying other synchronized calls on this holder.
        PowerPin.xt_gpio_bb3.powerOn();
        PowerPin.xt_switch_vbat_1A5_en.increaseUse();
        poweredOn = true;

        SystemClock.sleep(200);

    }

    @Override
    public synchronized boolean isPoweredOn() {
        return poweredOn;
    }

    @Override
    public synchronized void powerOff() {

        // Releases the two pins taken in powerOn and drives both gpio pins off. poweredOn is
        // cleared even when powerOn was never called on this instance.
        PowerPin.xt_switch_vbat_1A5_en.decreaseUse();
        PowerPin.xt_ldo_bb_en.decreaseUse();
        PowerPin.xt_gpio_bb2.powerOff();
        PowerPin.xt_gpio_bb3.powerOff();
        poweredOn = false;
        if (DebugLog.isEnabled()) DebugLog.warn(TAG, "barcode power off");
    }


    @Override
    public synchronized void trigOff() {
        // trigOff and trigOn only verify that the barcode function is obtained; they switch no
        // pin.
        Check.checkState(isObtained(), "barcode want to trigOff but not obtained here");
    }

    @Override
    public synchronized void trigOn() {
        Check.checkState(isObtained(), "barcode want to trigOn but not obtained here");
    }


    /**
     * obtain, isObtained and relinquish each read the model anew. The model must not change
     * between obtain and relinquish, or a different flag is checked and released.
     */
    @Override
    public synchronized Set<PowerType> obtain() {
        Check.checkState(!isObtained(), "barcode want to obtain but had obtained here");
        switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
            // Example: with the model set to ZebraSE2100 the BarcodeOf2100 flag is taken, which
            // FunctionConflict lets run alongside FarIr, Uhf and LaserRanging. Any other model
            // takes Barcode, which may run alongside nothing.
            case ZebraSE2100:
                return PowerFunction.BarcodeOf2100.obtain();
            default:
                return PowerFunction.Barcode.obtain();
        }
    }

    @Override
    public synchronized boolean isObtained() {
        switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
            case ZebraSE2100:
                return PowerFunction.BarcodeOf2100.isObtained();
            default:
                return PowerFunction.Barcode.isObtained();
        }
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "barcode want to relinquish but not obtained here");
        switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
            case ZebraSE2100:
                PowerFunction.BarcodeOf2100.relinquish();
                break;

            default:
                PowerFunction.Barcode.relinquish();
                break;
        }

    }


    BarcodeDeviceHolder.DeviceConfig subHandles = new BarcodeDeviceHolder.DeviceConfig() {

        // No build config is provided; callers receive null.
        @Override
        public BarcodeConfig getBuildConfig() {
            return null;
        }

        @Override
        public BarcodeBuildModel getBuildModel() {
            return barcodeModelHandle;
        }
    };

    BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel barcodeModelHandle = new BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel() {

        @Override
        public void setModel(BarcodeDeviceHolder.BarcodeModel barcodeModuleModel) throws IOException {
            // setModel, getModel, isValid, reset and getAll each delegate straight to the shared
            // barcodeOptions entry without checks of their own.
            barcodeOptions.set(barcodeModuleModel);
        }

        @Override
        public BarcodeModel getModel() {
            return barcodeOptions.get();
        }

        @Override
        public boolean isValid() {
            return barcodeOptions.isSupported();
        }

        @Override
        public void reset() {
            barcodeOptions.reset();
        }

        @Override
        public Set<BarcodeModel> getAll() {
            return barcodeOptions.getValidValues();
        }
    };


    @Override
    public BarcodeDeviceHolder.DeviceConfig getBarcodeDevice() {
        return subHandles;
    }


}
