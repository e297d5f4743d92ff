/*
 * Fingerprint handle that takes part in locking but not in power: obtain, relinquish and
 * isObtained work on the FingerPrint lock, powerOn throws UnsupportedOperationException, powerOff
 * does nothing, and no serial config is given.
 */
package com.ralvivan;

import com.ralvivan.DeviceHub.LfDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;
import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class FingerPrintHandle extends LfDeviceHolder.ScannerModule {

    @Override
    public SerialPort.Config getSerialPortConfig() {
        return null;
    }

    /**
     * Throws on every call, whether or not the FingerPrint lock is held.
     */
    @Override
    public synchronized void powerOn() {
        throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
    }

    @Override
    public synchronized void powerOff() {
    }

    @Override
    public synchronized Set<PowerType> obtain() {
        Check.checkState(!isObtained(), "FingerPrint want to obtain but had obtained here");
        return FunctionPowerStatement.FingerPrint.obtain();

    }

    @Override
    public synchronized void relinquish() {
        Check.checkState(isObtained(), "FingerPrint want to relinquish but not obtained here");
        FunctionPowerStatement.FingerPrint.release();
    }

    @Override
    public synchronized boolean isObtained() {
        return FunctionPowerStatement.FingerPrint.isLocked();
    }
}
