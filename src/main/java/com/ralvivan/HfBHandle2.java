/*
 * Drives the HfB module: a serial configuration on the ttyXRM0 device, power through the uncounted
 * rfid_on pin, and obtain, relinquish and isObtained delegated to PowerFunction.HfB, each under
 * the handle's monitor.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class HfBHandle2 extends DeviceHub.LfDeviceHolder.HfModule {
    private static final String handleTag = "HandleOfHfB";


    private final SerialPort.Config serialPort;

    public HfBHandle2() {
        serialPort = SerialPort.Config.create
                (TtyDevice.ttyXRM0_Rfid.getPath(), 115200, 386);
    }

    @Override
    public SerialPort.Config getSerialPortConfig() {
        return serialPort;
    }

    @Override
    public synchronized void powerOn() {
        PowerPin.rfid_on.powerOn();
        // The 100 ms pause comes after the pin is switched on and before powerOn returns to a
        // caller that may then open the port.
        SystemClock.sleep(100);
    }

    @Override
    public synchronized void powerOff() {
        PowerPin.rfid_on.powerOff();
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        return com.ralvivan.PowerFunction.HfB.obtain();
    }

    @Override
    public synchronized void relinquish() {
        // Checking first makes relinquish a no-op when HfB is not obtained.
        if (com.ralvivan.PowerFunction.HfB.isObtained())
            com.ralvivan.PowerFunction.HfB.relinquish();
    }

    @Override
    public synchronized boolean isObtained() {
        return com.ralvivan.PowerFunction.HfB.isObtained();
    }


}
