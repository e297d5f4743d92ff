/*
 * Handles the UHF reader: it names port ttyHSL1, exposes build mode and module model settings from
 * BuildModes.uhfBuildOptions and uhfModelOptions, switches power through the cgp pins, and claims
 * exclusive use through FunctionPowerStatement3.Uhf. powerOn and powerOff need the function
 * obtained and check the poweredOn flag, so powerOff has to come before relinquish.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class UhfHandle3 extends DeviceHub.LfDeviceHolder.RfModule {

  private final static String TAG = "HandleOfUhf";

  private boolean poweredOn;

  /**
   * Its getters read uhfModeHolder and uhfModuleHolder when called, so their later declarations
   * are fine once construction ends.
   */
  private final DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder uhfHandleHolder = new DeviceHub
    .LfDeviceHolder.RfModule
    .UhfConfigHolder() {

    @Override
    public UhfBuildConfig getBuildConfig() {
      return uhfModeHolder;
    }

    @Override
    public UhfModuleConfig getModuleConfig() {
      return uhfModuleHolder;
    }
  };

  private final UhfConfigHolder.UhfBuildConfig uhfModeHolder = new UhfConfigHolder.UhfBuildConfig() {

    @Override
    public UhfBuildMode getBuildMode() {
      return BuildModes.uhfBuildOptions.get();
    }

    @Override
    public void setBuildMode(UhfBuildMode uhfConfiguration) throws IOException {
      BuildModes.uhfBuildOptions.set(uhfConfiguration);
    }

    @Override
    public boolean isValid() {
      return BuildModes.uhfBuildOptions.isSupported();
    }

    @Override
    public Set<UhfBuildMode> getAll() {
      return BuildModes.uhfBuildOptions.getValidValues();
    }
  };

  private final DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfModuleConfig uhfModuleHolder = new
    DeviceHub.LfDeviceHolder.RfModule.UhfConfigHolder.UhfModuleConfig() {

      @Override
      public UhfModuleModel getModel() {
        return BuildModes.uhfModelOptions.get();
      }

      @Override
      public void setModel(UhfModuleModel uhfModuleModel) throws IOException {
        BuildModes.uhfModelOptions.set(uhfModuleModel);
      }

      @Override
      public boolean isValid() {
        return BuildModes.uhfModelOptions.isSupported();
      }

      @Override
      public Set<UhfModuleModel> getAll() {
        return BuildModes.uhfModelOptions.getValidValues();
      }
    };

  @Override
  public String getSerialPortName() {
    return TtyPort.ttyHSL1.getPath();
  }

  @Override
  public synchronized void powerOn() {
    Check.checkState(isObtained(), "uhf want to powerOn but not obtained here");
    Check.checkState(!poweredOn, "uhf want to powerOn but had poweredOnHere");
    // Four pins change in this order, with cgp_uart_switch turned off rather than on; cgp_cg1 to
    // cgp_cg4 and cgp_usb_switch are not touched.
    GpioPin.cgp_on.powerOn();
    GpioPin.cgp_switch_vbat.powerOn();
    GpioPin.cgp_uart_switch.powerOff();
    GpioPin.cgp_vbus_5v.powerOn();

    poweredOn = true;

  }

  @Override
  public synchronized void powerOff() {
    Check.checkState(isObtained(), "uhf want to powerOff but not obtained here");
    Check.checkState(poweredOn, "uhf want to powerOff but not poweredOnHere");
    // Switches off in a different order from powerOn, vbus_5v first, and leaves cgp_uart_switch
    // where powerOn put it.
    GpioPin.cgp_vbus_5v.powerOff();
    GpioPin.cgp_on.powerOff();
    GpioPin.cgp_switch_vbat.powerOff();
    poweredOn = false;
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
    Check.checkState(!isObtained(), "uhfHandle want to obtain but had obtained here");
    // An empty result means obtained. Barcode and SecurityUnit may be held alongside, so with only
    // Barcode held the result is empty, while a held Lf yields {Lf}.
    Set<DeviceHub.PowerType> sf = FunctionPowerStatement3.Uhf.obtain();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "uhfHandle:obtainOrCollision:", sf);
    return sf;
  }

  @Override
  public synchronized void relinquish() {
    // Logged before the check, so a relinquish that fails the check is still recorded.
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "uhfHandle:relinquish");
    Check.checkState(isObtained(), "uhfHandle want to relinquish but not obtained here");
    FunctionPowerStatement3.Uhf.relinquish();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
  }

  @Override
  public synchronized boolean isObtained() {
    // Logs on every call, including the calls made inside powerOn, powerOff, obtain and
    // relinquish.
    boolean isObtainedHere = FunctionPowerStatement3.Uhf.isObtainedHere();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "uhfHandle:isObtainedHere==", isObtainedHere);
    return isObtainedHere;
  }

  @Override
  public UhfConfigHolder getModuleHolder() {
    return uhfHandleHolder;
  }
}
