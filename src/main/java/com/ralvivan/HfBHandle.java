/*
 * Drives the HfB reader on its own serial device at 115200 baud, switching a single rfid_on pin
 * and waiting 100 ms after power-up.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.DeviceHub.LfDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;
import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class HfBHandle extends LfDeviceHolder.HfModule {


    private final static String LOG_TAG = "HandleOfHfB";
    private final SerialPort.Config serialPortConfig;
    /**
     * Builds the port config once, so getSerialPortConfig returns the same instance each time.
     */
    HfBHandle() {
        this.serialPortConfig = com.ralvivan.support.util.SerialPort.Config.create(TtyDevice.ttyXRM0_Rfid.getPath(), 115200, 386);

    }
    @Override
    public SerialPort.Config getSerialPortConfig() {
        return serialPortConfig;
    }

    @Override
    public synchronized void powerOn() {
        PowerPinCounter.rfid_on.powerOnDirectly();
        SystemClock.sleep(100);

    }

    @Override
    public synchronized void powerOff() {
        PowerPinCounter.rfid_on.powerOffDirectly();

    }

    /**
     * No Check guard here: calling obtain while already locked gets an empty set back from
     * FunctionPowerStatement instead of throwing.
     */
    @Override
    public synchronized Set<PowerType> obtain() {
        return FunctionPowerStatement.HfB.obtain();
    }

    /**
     * Releases only when locked, so a second relinquish does nothing.
     */
    @Override
    public synchronized void relinquish() {
        if (FunctionPowerStatement.HfB.isLocked()) {
            FunctionPowerStatement.HfB.release();
        }
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPowerStatement.HfB.isLocked();
    }

}
