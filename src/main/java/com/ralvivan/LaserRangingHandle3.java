/*
 * Laser ranging handle that claims and releases FunctionPowerStatement3.LaserRanging and logs each
 * claim result; powerOn and powerOff switch nothing and only check that the function is obtained
 * here.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class LaserRangingHandle3 extends DeviceHub.LfDeviceHolder.FingerPrintModule {

  private final static String TAG = "HandleOfLaserRanging";

  @Override
  public SerialPort.Config getSerialPortConfig() {
    return null;
  }

  @Override
  public synchronized void powerOn() {
    // Calling powerOn or powerOff after relinquish fails this check.
    Check.checkState(isObtained(), "HandleOfLaserRanging want to powerOn but not obtained here");
  }

  @Override
  public synchronized void powerOff() {
    Check.checkState(isObtained(), "HandleOfLaserRanging want to powerOff but not obtained here");
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
    Check.checkState(!isObtained(), "LaserRanging want to obtain but had obtained here");
    // An empty result means obtained; a non-empty one lists the held power types that block the
    // claim. ParallelFunctionRule pairs LaserRanging with nothing, so any held function blocks it.
    Set<DeviceHub.PowerType> ret = FunctionPowerStatement3.LaserRanging.obtain();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "LaserRanging:obtainOrCollision:", ret);
    return ret;
  }

  @Override
  public synchronized void relinquish() {
    Check.checkState(isObtained(), "LaserRanging want to relinquish but not obtained here");
    // fromPowerType returns FunctionPowerStatement3.LaserRanging here.
    FunctionPowerStatement3 uhfFunctionStatement = FunctionPowerStatement3.fromPowerType(DeviceHub.PowerType
      .LaserRanging);
    if (uhfFunctionStatement.isObtainedHere()) {
      uhfFunctionStatement.relinquish();
    }
  }

  @Override
  public synchronized boolean isObtained() {
    return FunctionPowerStatement3.LaserRanging.isObtainedHere();
  }
}
