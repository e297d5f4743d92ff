/*
 * Powers the SAM card module on the ttyHSL0_JecketAsUhf port at 19200 baud through two counted
 * supplies, ldo_bb_en and switch_vbat_enable. Ownership comes from FunctionPower.SamCard. The
 * power methods do not check ownership, and none of the methods is synchronized.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

public class SamCardHandle extends DeviceHub.LfDeviceHolder.LfModule {


    @Override
    public SerialPort.Config getSerialPortConfig() {
        return SerialPort.Config.create(TtyPort2.ttyHSL0_JecketAsUhf.getPath(), 19200, 386);
    }

    @Override
    public void powerOn() {
        PowerPin2.ldo_bb_en.powerOnIfNeeded();
        PowerPin2.switch_vbat_enable.powerOnIfNeeded();
        // Waits 100 ms after both supplies are on. ldo_bb_en is also used by UhfHandle5 in
        // DefaultAsBuildOut mode, so it may already be on.
        SystemClock.sleep(100);
    }

    @Override
    public void powerOff() {
        PowerPin2.switch_vbat_enable.powerOffIfNeeded();
        PowerPin2.ldo_bb_en.powerOffIfNeeded();
    }

    @Override
    public Set<DeviceHub.PowerType> obtain() {
        Check.checkState(!isObtained(), "SamCard want to obtain but had obtained here");
        return FunctionPower.SamCard.obtain();
    }

    @Override
    public void relinquish() {
        Check.checkState(isObtained(), "SamCard want to relinquish but not obtained here");
        FunctionPower.SamCard.relinquish();
    }

    @Override
    public boolean isObtained() {
        return FunctionPower.SamCard.isObtainedHere();
    }
}
