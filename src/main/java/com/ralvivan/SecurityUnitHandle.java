/*
 * Handles the security unit: it gives its serial settings, switches its power through the
 * encrypt_on pin, and claims exclusive use through FunctionPowerStatement3.SecurityUnit. powerOn
 * and powerOff need the unit obtained and check the poweredOn flag, so powerOff has to come before
 * relinquish; encrypt_rst is never touched.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class SecurityUnitHandle extends DeviceHub.LfDeviceHolder.SecurityUnitModuleHolder {

  private final static String TAG = "HandleOfSecurityUnit";

  private boolean poweredOn;

  @Override
  public SerialPort.Config getSerialPortConfig() {
    // Uses port ttyHSL0 at 115200 baud, with 8 data bits, the Parity.Event setting and one stop
    // bit.
    return SerialPort.Config.create(TtyPort.ttyHSL0.getPath(), 115200, 386, com.ralvivan.support.util.SerialOptions.Settings.CharSize.CSize8, com
      .ralvivan.support.util.SerialOptions.Settings.Parity.Event, com.ralvivan.support.util.SerialOptions.Settings.StopBits.StopBits1);
  }

  @Override
  public synchronized void powerOn() {
    Check.checkState(isObtained(), "securityUnit want to powerOn but not obtained here");
    Check.checkState(!poweredOn, "securityUnit want to powerOn but had poweredOnHere");
    GpioPin.encrypt_on.powerOn();
    poweredOn = true;
  }

  @Override
  public synchronized void powerOff() {
    Check.checkState(isObtained(), "securityUnit want to powerOff but not obtained here");
    Check.checkState(poweredOn, "securityUnit want to powerOff but not poweredOnHere");
    GpioPin.encrypt_on.powerOff();
    poweredOn = false;
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
    Check.checkState(!isObtained(), "securityUnit want to obtain but had obtained here");
    // An empty result means obtained. Per ParallelFunctionRule, only Barcode and Uhf may be held
    // alongside, so a held Lf yields {Lf}.
    Set<DeviceHub.PowerType> sf = FunctionPowerStatement3.SecurityUnit.obtain();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "securityUnit:obtainOrCollision:", sf);
    return sf;
  }

  @Override
  public synchronized void relinquish() {
    // Logged before the check, so a failing relinquish is still recorded.
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "securityUnit:relinquish");
    Check.checkState(isObtained(), "securityUnit want to relinquish but not obtained here");
    FunctionPowerStatement3.SecurityUnit.relinquish();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "securityUnit:relinquish:isObtainedHere==true,relinquish");
  }

  @Override
  public synchronized boolean isObtained() {
    boolean isObtainedHere = FunctionPowerStatement3.SecurityUnit.isObtainedHere();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "securityUnit:isObtainedHere==", isObtainedHere);
    return isObtainedHere;
  }
}
