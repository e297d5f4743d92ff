/*
 * Handles the far-infrared module: its config reads and writes BuildModes.farIrBuildOptions
 * through modeHolder, and exclusive use is claimed and released through
 * FunctionPowerStatement3.FarIr. The power methods do nothing, and no serial config is given.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

final class FarIrHandle3 extends DeviceHub.LfDeviceHolder.ExpanderModule {

  /**
   * getConfigHolder reads modeHolder when called, so the later declaration does not matter once
   * construction ends.
   */
  private final ExpanderModuleHolder modelHolder = new ExpanderModuleHolder() {

    @Override
    public ExpanderModuleHolder.ExpanderConfigHolder getConfigHolder() {
      return modeHolder;
    }
  };
  private final ExpanderModuleHolder.ExpanderConfigHolder modeHolder = new ExpanderModuleHolder.ExpanderConfigHolder() {

    @Override
    public ExpanderConfig getConfig() {
      return BuildModes.farIrBuildOptions.get();
    }

    @Override
    public void setConfig(ExpanderConfig farIrBuildMode) throws IOException {
      BuildModes.farIrBuildOptions.set(farIrBuildMode);
    }

    @Override
    public boolean isValid() {
      return BuildModes.farIrBuildOptions.isSupported();
    }
  };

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
    // An empty result means the claim succeeded; otherwise it lists the held functions that block
    // it. No rule in ParallelFunctionRule names FarIr, so any held function blocks it.
    Check.checkState(!isObtained(), "FarIr want to obtain but had obtained here");
    return FunctionPowerStatement3.FarIr.obtain();
  }

  @Override
  public synchronized void relinquish() {
    Check.checkState(isObtained(), "FarIr want to relinquish but not obtained here");
    FunctionPowerStatement3.FarIr.relinquish();
  }

  @Override
  public synchronized boolean isObtained() {
    return FunctionPowerStatement3.FarIr.isObtainedHere();
  }

  @Override
  public ExpanderModuleHolder getModuleHolder() {
    return modelHolder;
  }
}
