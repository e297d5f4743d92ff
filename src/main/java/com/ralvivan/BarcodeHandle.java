/*
 * Drives the barcode scanner by reporting its serial port and baud rate, switching its power pins,
 * and gating trigger and release on a per-function lock kept in FunctionPowerStatement. The model
 * reported by DeviceHub's barcode device picks the lock: ZebraSE2100 uses BarcodeOf2100 and every
 * other model uses Barcode. obtain, isObtained and relinquish each read that model again on every
 * call. Callers must obtain before triggering or relinquishing, because trigOn, trigOff and
 * relinquish throw through Check.checkState when the selected lock is not held.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;

import java.io.IOException;
import java.util.Set;

final class BarcodeHandle extends DeviceHub.BarcodeDeviceHolder {
    /**
     * log tag
     */
    private final static String LOG_TAG = "HandleOfBarcodeScanner";


    /**
     * barcodeModuleControl passes each of its calls (get, set, validity, reset and the list of
     * valid values) straight to this holder.
     */
    KeyedSet.Base<BarcodeModel> barcodeModelHolder = BuildModes.barcodeOptions;
    /**
     * Set by powerOn and cleared by powerOff; it records what this instance last did to the pins,
     * not a reading from the hardware.
     */
    private boolean poweredOn = false;
    /**
     * Returned by getBarcodeDevice; it exposes the model controls below and gives null for the
     * build config.
     */
    BarcodeDeviceHolder.DeviceConfig barcodeModule = new BarcodeDeviceHolder.DeviceConfig() {

        @Override
        public BarcodeBuildModel getBuildModel() {
            return barcodeModuleControl;
        }

        @Override
        public BarcodeConfig getBuildConfig() {
            return null;
        }
    };

    BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel barcodeModuleControl = new BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel() {

        @Override
        public BarcodeModel getModel() {
            return barcodeModelHolder.get();
        }

        @Override
        public void setModel(BarcodeModel barcodeModuleModel) throws IOException {
            barcodeModelHolder.set(barcodeModuleModel);
        }

        @Override
        public boolean isValid() {
            return barcodeModelHolder.isSupported();
        }

        @Override
        public void reset() {
            barcodeModelHolder.reset();
        }

        @Override
        public Set<BarcodeModel> getAll() {
            return barcodeModelHolder.getValidValues();
        }
    };

    @Override
    public String getSerialPortName() {
        return TtyDevice.ttyMSM2_Jecket.getPath();
    }

    @Override
    public int getBaudRate() {
        return 9600;
    }


    /**
     * Turns on the LDO enable, holds bb2 low and bb3 high, then enables the battery switch, and
     * waits 200 ms before returning. poweredOn is set before the wait, but isPoweredOn is
     * synchronized too, so a concurrent caller only sees the flag after this method returns.
     */
    @Override
    public synchronized void powerOn() {
        // 开启
        PowerPinCounter.xt_ldo_bb_en.powerOnIfNeeded();
        // gpio boot 输出为低
        PowerPinCounter.xt_gpio_bb2.powerOffDirectly();
        // 拉高bb3
        PowerPinCounter.xt_gpio_bb3.powerOnDirectly();
        // vbat5va为条码模块提供电源
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOnIfNeeded();
        this.poweredOn = true;
        SystemClock.sleep(200);

    }

    @Override
    public synchronized boolean isPoweredOn() {
        return this.poweredOn;
    }

    /**
     * Releases the shared enables through the IfNeeded calls and forces bb2 and bb3 low directly;
     * FarIrHandle and LaserRangingHandle switch the same four pins in the same order.
     */
    @Override
    public synchronized void powerOff() {
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOffIfNeeded();
        PowerPinCounter.xt_ldo_bb_en.powerOffIfNeeded();
        PowerPinCounter.xt_gpio_bb2.powerOffDirectly();
        PowerPinCounter.xt_gpio_bb3.powerOffDirectly();
        this.poweredOn = false;
        if (DebugLog.isEnabled()) {
            DebugLog.info(LOG_TAG, "barcode power off");
        }
    }

    /**
     * Only checks that the lock is held; no pin or port is touched.
     */
    @Override
    public synchronized void trigOff() {
        Check.checkState(isObtained(), "barcode want to trigOff but not obtained here");

    }

    @Override
    public synchronized void trigOn() {
        Check.checkState(isObtained(), "barcode want to trigOn but not obtained here");
    }

    /**
     * Throws if the selected lock is already held here; otherwise returns FunctionPowerStatement's
     * result, which is empty when the lock was taken and otherwise names the power types that
     * collided.
     */
    @Override
    public synchronized Set<PowerType> obtain() {
        Check.checkState(!isObtained(), "barcode want to obtain but had obtained here");

        switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
            case ZebraSE2100:
                return FunctionPowerStatement.BarcodeOf2100.obtain();
            default:
                return FunctionPowerStatement.Barcode.obtain();
        }

    }

    @Override
    public synchronized boolean isObtained() {
        switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
            case ZebraSE2100:
                return FunctionPowerStatement.BarcodeOf2100.isLocked();
            default:
                return FunctionPowerStatement.Barcode.isLocked();
        }
    }

    /**
     * Uses the same model switch as obtain, so it releases whichever lock the current model
     * selects.
     */
    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "barcode want to relinquish but not obtained here");
        switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
            case ZebraSE2100:
                FunctionPowerStatement.BarcodeOf2100.release();
                return;
            default:
                FunctionPowerStatement.Barcode.release();
                return;
        }
    }


    @Override
    public BarcodeDeviceHolder.DeviceConfig getBarcodeDevice() {
        return barcodeModule;
    }

}
