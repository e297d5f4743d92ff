/*
 * Fingerprint handle that can claim and release FunctionPowerStatement3.FingerPrint but cannot be
 * powered on: powerOn always throws, powerOff does nothing, and no serial config is given.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class FingerPrintHandle3 extends DeviceHub.LfDeviceHolder.ScannerModule {

  @Override
  public SerialPort.Config getSerialPortConfig() {
    return null;
  }

  @Override
  public synchronized void powerOn() {
    throw new UnsupportedOperationException("The current SDK version is too old,please contact company for " +
            "updating the SDK");
  }

  @Override
  public synchronized void powerOff() {
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
    // Claiming twice fails this check instead of returning an empty set, and relinquish likewise
    // requires a prior successful obtain.
    Check.checkState(!isObtained(), "FingerPrint want to obtain but had obtained here");
    return FunctionPowerStatement3.FingerPrint.obtain();
  }

  @Override
  public synchronized void relinquish() {
    Check.checkState(isObtained(), "FingerPrint want to relinquish but not obtained here");
    FunctionPowerStatement3.FingerPrint.relinquish();
  }

  @Override
  public synchronized boolean isObtained() {
    return FunctionPowerStatement3.FingerPrint.isObtainedHere();
  }
}
