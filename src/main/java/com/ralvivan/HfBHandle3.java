/*
 * HfB handle that only claims and releases FunctionPowerStatement3.HfB; its power methods do
 * nothing.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class HfBHandle3 extends DeviceHub.LfDeviceHolder.HfModule {

  private final static String TAG = "HandleOfHfB";

  @Override
  public SerialPort.Config getSerialPortConfig() {
    return null;
  }

  @Override
  public synchronized void powerOn() {
  }

  @Override
  public synchronized void powerOff() {
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
    // There is no precheck here, so a second obtain returns an empty set instead of failing.
    return FunctionPowerStatement3.HfB.obtain();
  }

  @Override
  public synchronized void relinquish() {
    // Guarded, so relinquishing when not obtained is a no-op rather than a failed check.
    if (FunctionPowerStatement3.HfB.isObtainedHere()) {
      FunctionPowerStatement3.HfB.relinquish();
    }
  }

  @Override
  public synchronized boolean isObtained() {
    return FunctionPowerStatement3.HfB.isObtainedHere();
  }
}
