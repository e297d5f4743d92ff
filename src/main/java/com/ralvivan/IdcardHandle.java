/*
 * Drives the ID card reader on the shared serial device at 115200 baud, passing null for character
 * size, parity and stop bits. powerOn and powerOff require the Idcard lock to be held, so the
 * order is obtain, powerOn, use, powerOff, relinquish. Calling any of these out of that order
 * throws through Check.checkState.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.DeviceHub.LfDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;
import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class IdcardHandle extends LfDeviceHolder.BarcodeModule {

    private final static String LOG_TAG = "HandleOfIdcard";


    @Override
    public SerialPort.Config getSerialPortConfig() {
        return SerialPort.Config.create(TtyDevice.ttyMSM2_Jecket.getPath(), 115200, 386, null, null, null);
    }


    /**
     * Turns on the LDO, the 2A5 DC-DC converter and the battery switch through IfNeeded calls,
     * leaves bb2 and bb3 untouched, then waits 100 ms.
     */
    @Override
    public synchronized void powerOn() {
        Check.checkState(isObtained(), "HandleOfIdcard want to powerOn but not obtained here");
        PowerPinCounter.xt_ldo_bb_en.powerOnIfNeeded();
        // 使能mu2供电
        PowerPinCounter.xt_usb_dcdc_2A5_en.powerOnIfNeeded();
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOnIfNeeded();
        SystemClock.sleep(100);

    }

    /**
     * Turns the enables off in a different order from powerOn: DC-DC first, then the battery
     * switch, then the LDO.
     */
    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "HandleOfIdcard want to powerOff but not obtained here");
        PowerPinCounter.xt_usb_dcdc_2A5_en.powerOffIfNeeded();
        PowerPinCounter.xt_switch_vbat_1A5_en.powerOffIfNeeded();
        PowerPinCounter.xt_ldo_bb_en.powerOffIfNeeded();

    }

    @Override
    public synchronized Set<PowerType> obtain() {
        Check.checkState(!isObtained(), "HandleOfIdcard want to obtain but had obtained here");
        final Set<PowerType> ret = FunctionPowerStatement.Idcard.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "HandleOfIdcard:obtainOrCollision:", ret);
        }
        return ret;
    }

    /**
     * FunctionPowerStatement.of maps PowerType.Idcard directly to the Idcard constant.
     */
    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "HandleOfIdcard want to relinquish but not obtained here");
        final FunctionPowerStatement functionPowerStatement = FunctionPowerStatement.of(PowerType.Idcard);
        if (functionPowerStatement.isLocked()) {
            functionPowerStatement.release();
        }
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPowerStatement.Idcard.isLocked();
    }

}
