/*
 * Drives the laser rangefinder on the shared serial device at 19200 baud, 8 data bits, no parity
 * and one stop bit. It holds the LaserRanging lock around power changes: powerOn and powerOff
 * throw unless the lock is held. obtain and relinquish throw when the lock is already in the state
 * they would move it to. Its pin sequence matches FarIr's except that bb2 is driven high.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.DeviceHub.LfDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;
import com.ralvivan.support.util.SerialOptions;
import com.ralvivan.support.util.SerialPort;

import java.util.Set;

/**
 * 激光测距仪
 *
 */
final class LaserRangingHandle extends LfDeviceHolder.FingerPrintModule {

    /**
     * log tag
     */
    private final static String LOG_TAG = "HandleOfLaserRanging";

    @Override
    public SerialPort.Config getSerialPortConfig() {
        return SerialPort.Config.create(TtyDevice.ttyMSM2_Jecket.getPath(), 19200, 386,
                SerialOptions.Settings.CharSize.CSize8, SerialOptions.Settings.Parity.Non, SerialOptions.Settings.StopBits.StopBits1);

    }

    /**
     * Drives bb2 high and bb3 low, unlike barcode (bb2 low, bb3 high) and FarIr (both low); the
     * 100 ms wait follows enabling the battery switch.
     */
    @Override
    public synchronized void powerOn() {
        Check.checkState(isObtained(), "HandleOfLaserRanging want to powerOn but not obtained here");
        // 开启
        PowerPinCounter.xt_ldo_bb_en.powerOnIfNeeded();
        PowerPinCounter.xt_gpio_bb2.powerOnDirectly();
        PowerPinCounter.xt_gpio_bb3.powerOffDirectly();
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOnIfNeeded();
        SystemClock.sleep(100);

    }

    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "HandleOfLaserRanging want to powerOff but not obtained here");
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOffIfNeeded();
        PowerPinCounter.xt_ldo_bb_en.powerOffIfNeeded();
        PowerPinCounter.xt_gpio_bb2.powerOffDirectly();
        PowerPinCounter.xt_gpio_bb3.powerOffDirectly();

    }

    /**
     * Logs the result, which is empty when the lock was taken and otherwise names the conflicting
     * power types.
     */
    @Override
    public synchronized Set<PowerType> obtain() {
        Check.checkState(!isObtained(), "LaserRanging want to obtain but had obtained here");
        final Set<PowerType> ret = FunctionPowerStatement.LaserRanging.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "LaserRanging:obtainOrCollision:", ret);
        }
        return ret;
    }

    /**
     * FunctionPowerStatement.of maps PowerType.LaserRanging directly to the LaserRanging constant.
     */
    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "LaserRanging want to relinquish but not obtained here");
        final FunctionPowerStatement functionPowerStatement = FunctionPowerStatement.of(PowerType.LaserRanging);
        if (functionPowerStatement.isLocked()) {
            functionPowerStatement.release();
        }
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPowerStatement.LaserRanging.isLocked();
    }

}
