/*
 * Controls the laser ranging module, which this device exposes through the fingerprint-module
 * slot. It talks over ttyMSM2 at 19200 baud with 8 data bits, no parity and one stop bit. Its
 * power steps require PowerFunction.LaserRanging to be already obtained, so callers obtain, then
 * powerOn, and later powerOff before relinquish.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class LaserRangingHandle2 extends DeviceHub.LfDeviceHolder.FingerPrintModule {
    private static final String handleTag = "HandleOfLaserRanging";

    @Override
    public SerialPort.Config getSerialPortConfig() {
        // A new config object is built on every call, whereas HfBHandle2 builds one in its
        // constructor.
        return SerialPort.Config.create(TtyDevice.ttyMSM2_Jecket.getPath(), 19200, 386, com.ralvivan.support.util.SerialOptions.Settings.CharSize.CSize8, com.ralvivan.support.util.SerialOptions.Settings.Parity.Non, com.ralvivan.support.util.SerialOptions.Settings.StopBits.StopBits1);
    }

    @Override
    public synchronized void powerOn() {
        Check.checkState(isObtained(), "HandleOfLaserRanging want to powerOn but not obtained here");

        // The two counted pins go through increaseUse, so they stay on while UhfHandle, which also
        // counts them, is powered; bb2 and bb3 are set directly, with bb3 driven off here where
        // UhfHandle drives it on.
        PowerPin.xt_ldo_bb_en.increaseUse();
        PowerPin.xt_gpio_bb2.powerOn();
        PowerPin.xt_gpio_bb3.powerOff();
        PowerPin.xt_switch_vbat_1A5_en.increaseUse();
        SystemClock.sleep(100);
    }

    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "HandleOfLaserRanging want to powerOff but not obtained here");


        PowerPin.xt_switch_vbat_1A5_en.decreaseUse();
        PowerPin.xt_ldo_bb_en.decreaseUse();
        PowerPin.xt_gpio_bb2.powerOff();
        PowerPin.xt_gpio_bb3.powerOff();
    }


    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        Check.checkState(!isObtained(), "LaserRanging want to obtain but had obtained here");

        com.ralvivan.PowerFunction p = com.ralvivan.PowerFunction.LaserRanging;
        Set<DeviceHub.PowerType> ret = p.obtain();
        if (DebugLog.isEnabled())
            DebugLog.debug(handleTag, "LaserRanging:obtainOrCollision:", ret);
        return ret;
    }


    @Override
    public synchronized void relinquish() {
        // Relinquishing an unheld function fails this check, where HfBHandle2 treats it as a
        // no-op.
        Check.checkState(isObtained(), "LaserRanging want to relinquish but not obtained here");

        com.ralvivan.PowerFunction p = com.ralvivan.PowerFunction.toStatement(DeviceHub.PowerType.LaserRanging);
        if (p.isObtained())
            p.relinquish();
    }


    @Override
    public synchronized boolean isObtained() {
        com.ralvivan.PowerFunction p = com.ralvivan.PowerFunction.LaserRanging;
        return p.isObtained();
    }


}
