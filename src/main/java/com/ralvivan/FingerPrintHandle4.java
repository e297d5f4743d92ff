/*
 * Powers the fingerprint module over USB rather than a serial port, so getSerialPortConfig returns
 * null. powerOn raises the counted ldo_fb_en supply and claims USB channel2 in OTG mode, and
 * powerOff reverses both. Ownership goes through FunctionPower.FingerPrint, which the power
 * methods do not check.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class FingerPrintHandle4 extends DeviceHub.LfDeviceHolder.ScannerModule {

    @Override
    public SerialPort.Config getSerialPortConfig() {
        return null;
    }

    private UsbChannelHandle usbChannel = null;

    @Override
    public synchronized void powerOn() {
        PowerPin2.ldo_fb_en.powerOnIfNeeded();
        usbChannel = UsbChannelHandle.acquire(UsbChannelHandle.UsbChannelId.channel2);
        // If channel2 cannot be acquired, the supply stays on with no USB link, and powerOff then
        // only drops the supply.
        if (null != usbChannel) {
            usbChannel.activateOtg();
        }
    }

    @Override
    public synchronized void powerOff() {
        PowerPin2.ldo_fb_en.powerOffIfNeeded();
        if (usbChannel != null) {
            usbChannel.closeDevice();
            usbChannel = null;
        }
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        Check.checkState(!isObtained(), "FingerPrint want to obtain but had obtained here");
        return FunctionPower.FingerPrint.obtain();
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "FingerPrint want to relinquish but not obtained here");
        FunctionPower.FingerPrint.relinquish();
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPower.FingerPrint.isObtainedHere();
    }
}
