package com.ralvivan;

import java.io.IOException;
import java.util.Set;

/**
 * Power pins are switched only while this process holds the Uhf function. powerOff must run before
 * relinquish, because powerOff itself requires the hold.
 */
final class UhfHandle3 extends DeviceHub.LfDeviceHolder.UhfModuleHolder {

  private final static String TAG = "HandleOfUhf";

  private boolean poweredOn;

  private final DeviceHub.LfDeviceHolder.UhfModuleHolder.UhfConfigHolder uhfHandleHolder = new DeviceHub
    .LfDeviceHolder.UhfModuleHolder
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
    public UhfBuildMode get() {
      return HandleHolders.uhfModeHolder.get();
    }

    @Override
    public void set(UhfBuildMode uhfConfiguration) throws IOException {
      HandleHolders.uhfModeHolder.set(uhfConfiguration);
    }

    @Override
    public boolean isSet() {
      return HandleHolders.uhfModeHolder.isSet();
    }

    @Override
    public Set<UhfBuildMode> options() {
      return HandleHolders.uhfModeHolder.options();
    }
  };

  private final DeviceHub.LfDeviceHolder.UhfModuleHolder.UhfConfigHolder.UhfModuleConfig uhfModuleHolder = new
    DeviceHub.LfDeviceHolder.UhfModuleHolder.UhfConfigHolder.UhfModuleConfig() {

      @Override
      public UhfModuleModel get() {
        return HandleHolders.uhfModuleHolder.get();
      }

      @Override
      public void set(UhfModuleModel uhfModuleModel) throws IOException {
        HandleHolders.uhfModuleHolder.set(uhfModuleModel);
      }

      @Override
      public boolean isSet() {
        return HandleHolders.uhfModuleHolder.isSet();
      }

      @Override
      public Set<UhfModuleModel> options() {
        return HandleHolders.uhfModuleHolder.options();
      }
    };

  @Override
  public String getTtyPath() {
    return TtyPorts.ttyHSL1.getPath();
  }

  @Override
  public synchronized void powerOn() {
    Check.checkState(isObtained(), "uhf want to powerOn but not obtained here");
    Check.checkState(!poweredOn, "uhf want to powerOn but had poweredOnHere");
    // Power-up order: module enable, battery switch, UART switch low, then the 5 V bus.
    GpioPins.cgp_on.setHigh();
    GpioPins.cgp_switch_vbat.enable();
    GpioPins.cgp_uart_switch.setLow();
    GpioPins.cgp_vbus_5v.enable();

    // The flag is set only after every pin call succeeds. If one throws, it stays false and
    // powerOn can be retried.
    poweredOn = true;

  }

  @Override
  public synchronized void powerOff() {
    Check.checkState(isObtained(), "uhf want to powerOff but not obtained here");
    Check.checkState(poweredOn, "uhf want to powerOff but not poweredOnHere");
    // Shutdown drops the 5 V bus first, then the enable line and the battery switch. The UART
    // switch is left low.
    GpioPins.cgp_vbus_5v.disable();
    GpioPins.cgp_on.setLow();
    GpioPins.cgp_switch_vbat.disable();
    poweredOn = false;
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
    Check.checkState(!isObtained(), "uhfHandle want to obtain but had obtained here");
    Set<DeviceHub.PowerType> sf = FunctionPowerStatement3.Uhf.obtain();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "uhfHandle:obtainOrCollision:", sf);
    return sf;
  }

  @Override
  public synchronized void relinquish() {
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "uhfHandle:relinquish");
    Check.checkState(isObtained(), "uhfHandle want to relinquish but not obtained here");
    // Releasing does not power down; the pins stay as they are unless powerOff ran first.
    FunctionPowerStatement3.Uhf.relinquish();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
  }

  @Override
  public synchronized boolean isObtained() {
    boolean isObtainedHere = FunctionPowerStatement3.Uhf.isObtainedHere();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "uhfHandle:isObtainedHere==", isObtainedHere);
    return isObtainedHere;
  }

  @Override
  public UhfConfigHolder getConfigHolder() {
    return uhfHandleHolder;
  }
}
