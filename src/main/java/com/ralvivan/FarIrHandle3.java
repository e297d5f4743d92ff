package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

/**
 * Power calls are no-ops and there is no serial config. Only obtain/relinquish and the build mode
 * have any effect.
 */
final class FarIrHandle3 extends DeviceHub.LfDeviceHolder.FarIrModuleHolder {

  private final FarIrModuleConfig modelHolder = new FarIrModuleConfig() {

    @Override
    public FarIrBuildConfig getBuildConfig() {
      return modeHolder;
    }
  };
  private final FarIrModuleConfig.FarIrBuildConfig modeHolder = new FarIrModuleConfig.FarIrBuildConfig() {

    @Override
    public FarIrBuildMode get() {
      // Delegates to the shared HandleHolders entry, so every handle sees the same mode.
      return HandleHolders.modeHolder.get();
    }

    @Override
    public void set(FarIrBuildMode farIrBuildMode) throws IOException {
      HandleHolders.modeHolder.set(farIrBuildMode);
    }

    @Override
    public boolean isSet() {
      return HandleHolders.modeHolder.isSet();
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
    // A second obtain fails this check before it reaches the shared flag.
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
  public FarIrModuleConfig getConfigHolder() {
    return modelHolder;
  }
}
