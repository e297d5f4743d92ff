package com.ralvivan;

import java.io.IOException;
import java.util.Set;

/**
 * Every method is a stub. obtain returns null rather than an empty set, isObtained is always
 * false, and set discards its value, so callers must handle the null.
 */
final class InfraredThermometerHandle2 extends DeviceHub.LfDeviceHolder.InfraredThermometerModuleHolder {

  DeviceHub.LfDeviceHolder.InfraredThermometerModuleHolder.InfraredThermometerConfigHolder handleHolder = new
    DeviceHub.LfDeviceHolder.InfraredThermometerModuleHolder
    .InfraredThermometerConfigHolder() {
    @Override
    public InfraredThermometerConfig getBuildConfig() {
      return buildModeHolder;
    }
  };

  private final InfraredThermometerConfigHolder.InfraredThermometerConfig buildModeHolder = new
    InfraredThermometerConfigHolder.InfraredThermometerConfig() {

      @Override
      public InfraredThermometerBuildMode get() {
        // Always null; isSet stays false to match.
        return null;
      }

      @Override
      public void set(InfraredThermometerBuildMode infraredThermometerBuildMode) throws IOException {
      }

      @Override
      public boolean isSet() {
        return false;
      }
    };

  @Override
  public void relinquish() {
  }

  @Override
  public Set<DeviceHub.PowerType> obtain() {
    return null;
  }

  @Override
  public boolean isObtained() {
    return false;
  }


  @Override
  public String getTtyPath() {
    return null;
  }

  @Override
  public void powerOn() {
  }

  @Override
  public void powerOff() {
  }

  @Override
  public InfraredThermometerConfigHolder getConfigHolder() {
    return handleHolder;
  }
}
