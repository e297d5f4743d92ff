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


    KeyedSet.Base<BarcodeModel> barcodeModelHolder = ConfigTables.BARCODE_CONFIGS;
    /**
     * Set by powerOn and cleared by powerOff only. isPoweredOn reports this field, not the pin
     * levels.
     */
    private boolean poweredOn = false;
    BarcodeDeviceHolder.DeviceConfig barcodeModule = new BarcodeDeviceHolder.DeviceConfig() {

        @Override
        public BarcodeBuildModel getModuleControl() {
            return barcodeModuleControl;
        }

        @Override
        public BuildConfig getBuildConfig() {
            // No build config; callers get null.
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
        public boolean isLoaded() {
            return barcodeModelHolder.isLoaded();
        }

        @Override
        public void clear() {
            barcodeModelHolder.clear();
        }

        @Override
        public Set<BarcodeModel> getAllModels() {
            return barcodeModelHolder.getAll();
        }
    };

    @Override
    public String getPortName() {
        // Same tty path as FarIr, Idcard and LaserRanging.
        return TtyDevice.ttyMSM2_Jecket.getPath();
    }

    @Override
    public int getBaudRate() {
        return 9600;
    }


    /**
     * Barcode, FarIr and LaserRanging drive the same LDO, bb2/bb3 pins and vbat switch. Here bb2
     * is low and bb3 high, and the vbat switch is enabled last. There is no obtained check.
     * poweredOn is already true during the 200 ms wait.
     */
    @Override
    public synchronized void powerOn() {
        // 开启
        GpioPin.xt_ldo_bb_en.enable();
        // gpio boot 输出为低
        GpioPin.xt_gpio_bb2.setLow();
        // 拉高bb3
        GpioPin.xt_gpio_bb3.setHigh();
        // vbat5va为条码模块提供电源
        GpioPin.xt_switch_vbat_1A5_en.enable();
        this.poweredOn = true;
        SystemClock.sleep(200);

    }

    @Override
    public synchronized boolean isPoweredOn() {
        return this.poweredOn;
    }

    @Override
    public synchronized void powerOff() {
        // Supply switch and LDO are cut before bb2 and bb3 are pulled low.
        GpioPin.xt_switch_vbat_1A5_en.disable();
        GpioPin.xt_ldo_bb_en.disable();
        GpioPin.xt_gpio_bb2.setLow();
        GpioPin.xt_gpio_bb3.setLow();
        this.poweredOn = false;
        if (DebugLog.isEnabled()) {
            DebugLog.info(LOG_TAG, "barcode power off");
        }
    }

    @Override
    public synchronized void triggerOff() {
        // Trigger calls only verify that the function is held; they drive no pin.
        Check.checkState(isObtained(), "barcode want to trigOff but not obtained here");

    }

    @Override
    public synchronized void triggerOn() {
        Check.checkState(isObtained(), "barcode want to trigOn but not obtained here");
    }

    @Override
    public synchronized Set<PowerType> obtain() {
        // Checked first so a second obtain fails the state check instead of returning an empty
        // set.
        Check.checkState(!isObtained(), "barcode want to obtain but had obtained here");

        // The constant is picked by the current model on each call. The model must stay the same
        // between obtain and relinquish, or the two calls address different constants.
        switch (DeviceHub.getInstance().getDeviceBase().getModule().getModuleControl().getModel()) {
            case ZebraSE2100:
                return FunctionPowerStatement.BarcodeOf2100.obtain();
            default:
                return FunctionPowerStatement.Barcode.obtain();
        }

    }

    @Override
    public synchronized boolean isObtained() {
        switch (DeviceHub.getInstance().getDeviceBase().getModule().getModuleControl().getModel()) {
            case ZebraSE2100:
                return FunctionPowerStatement.BarcodeOf2100.isLocked();
            default:
                return FunctionPowerStatement.Barcode.isLocked();
        }
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "barcode want to relinquish but not obtained here");
        switch (DeviceHub.getInstance().getDeviceBase().getModule().getModuleControl().getModel()) {
            case ZebraSE2100:
                FunctionPowerStatement.BarcodeOf2100.release();
                return;
            default:
                FunctionPowerStatement.Barcode.release();
                return;
        }
    }


    @Override
    public BarcodeDeviceHolder.DeviceConfig getModule() {
        return barcodeModule;
    }

}
