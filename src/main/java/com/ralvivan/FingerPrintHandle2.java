/*
 * Fingerprint handle that cannot be powered on here: powerOn always throws
 * UnsupportedOperationException and powerOff does nothing. obtain, relinquish and isObtained pass
 * through to FunctionPowerState.FingerPrint, with checks that obtain and relinquish alternate.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class FingerPrintHandle2 extends DeviceHub.LfDeviceHolder.ScannerModule{

    @Override
    public SerialPort.Config getSerialPortConfig() {
        return null;
    }

    @Override
    public synchronized void powerOn() {
        throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
    }

    @Override
    public synchronized void powerOff() {
        // no need to do something
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        // A repeated obtain fails the check before any claim is made.
        Check.checkState(!isObtained(), "FingerPrint want to obtain but had obtained here");
        return FunctionPowerState.FingerPrint.obtain();
    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "FingerPrint want to relinquish but not obtained here");
        FunctionPowerState.FingerPrint.relinquish();
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPowerState.FingerPrint.isObtained();
    }

}
