/*
 * Infrared thermometer handle whose methods do nothing or return null or false. It never touches
 * FunctionPowerStatement3.InfraredThermometer, so it never claims anything or conflicts with
 * anything.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class InfraredThermometerHandle2 extends DeviceHub.LfDeviceHolder.ThermometerModule {

  /**
   * getBuildAccess reads buildModeHolder when called, so the later declaration is fine once
   * construction ends.
   */
  DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerHolder handleHolder = new
    DeviceHub.LfDeviceHolder.ThermometerModule
    .ThermometerHolder() {
    @Override
    public ThermometerHolder.ThermometerBuildAccess getBuildAccess() {
      return buildModeHolder;
    }
  };

  private final ThermometerHolder.ThermometerBuildAccess buildModeHolder = new
    ThermometerHolder.ThermometerBuildAccess() {

      @Override
      public ThermometerConfig getConfig() {
        return null;
      }

      @Override
      public void setConfig(ThermometerConfig infraredThermometerBuildMode) throws IOException {
      }

      @Override
      public boolean isValid() {
        return false;
      }
    };

  @Override
  public void relinquish() {
  }

  @Override
  public Set<DeviceHub.PowerType> obtain() {
    // Returns null rather than a set, so callers that read the result for collisions must check
    // for null.
    return null;
  }

  @Override
  public boolean isObtained() {
    return false;
  }


  @Override
  public String getSerialPortName() {
    return null;
  }

  @Override
  public void powerOn() {
  }

  @Override
  public void powerOff() {
  }

  @Override
  public ThermometerHolder getModuleHolder() {
    return handleHolder;
  }
}
