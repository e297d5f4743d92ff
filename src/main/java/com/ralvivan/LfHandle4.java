/*
 * Handles the low-frequency reader: it exposes build mode and module model settings backed by
 * BuildModes.lfBuildOutOptions and lfModelOptions, and claims exclusive use through
 * FunctionPowerStatement3.Lf. Power is tracked only as a flag, with no pin or serial port. powerOn
 * and powerOff both need the function obtained here, so powerOff has to come before relinquish.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class LfHandle4 extends DeviceHub.LfDeviceHolder.LfModuleConfigHolder {

  private final static String TAG = "HandleOfLf";

  /**
   * Set only by powerOn and cleared only by powerOff. relinquish leaves it as it is, so
   * relinquishing while powered keeps it true and the next powerOn fails.
   */
  private boolean poweredOnHere;

  /**
   * Both fields start as the same objects as the BuildModes options. The config holders below read
   * BuildModes directly while powerOn reads lfModelHolder, so reassigning these fields would make
   * the two disagree.
   */
  KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode> lfModeHolder =
    BuildModes.lfBuildOutOptions;

  KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel> lfModelHolder = BuildModes.lfModelOptions;

  /**
   * Its getters read lfModeHolderImpl and lfModuleHolder when called, so the later declarations
   * are fine once construction ends.
   */
  DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings lfHandleHolder = new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings() {

    @Override
    public ReaderSettings.LfBuildConfig getBuildConfig() {
      return lfModeHolderImpl;
    }

    @Override
    public ReaderSettings.LfModuleConfig getModuleConfig() {
      return lfModuleHolder;
    }
  };


  private final DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfBuildConfig lfModeHolderImpl = new
    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfBuildConfig() {

      @Override
      public LfBuildMode getBuildMode() {
        return BuildModes.lfBuildOutOptions.get();
      }

      @Override
      public void setBuildMode(LfBuildMode lfBuildMode) throws IOException {
        BuildModes.lfBuildOutOptions.set(lfBuildMode);
      }

      @Override
      public boolean isValid() {
        return BuildModes.lfBuildOutOptions.isSupported();
      }

      @Override
      public Set<LfBuildMode> getAll() {
        return BuildModes.lfBuildOutOptions.getValidValues();
      }
    };

  DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfModuleConfig lfModuleHolder = new
    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.ReaderSettings.LfModuleConfig() {

      @Override
      public LfModuleModel getModel() {
        return BuildModes.lfModelOptions.get();
      }

      @Override
      public void setModel(LfModuleModel lfBuildMode) throws IOException {
        BuildModes.lfModelOptions.set(lfBuildMode);
      }

      @Override
      public boolean isValid() {
        return BuildModes.lfModelOptions.isSupported();
      }

      @Override
      public Set<LfModuleModel> getAll() {
        return BuildModes.lfModelOptions.getValidValues();
      }
    };

  @Override
  public String getSerialPortName() {
    return null;
  }

  @Override
  public synchronized void powerOn(DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel model) {
    Check.checkState(isObtained(), "lf want to powerOn but not obtained here");
    Check.checkState(!poweredOnHere, "lf want to powerOn but had poweredOnHere");
    // The requested model must be the configured one; for example, with model A configured,
    // powerOn(B) fails. String.valueOf keeps the message buildable when get returns null.
    Check.checkArgument(model == lfModelHolder.get(), "LfModuleModel order error excepted " + String.valueOf(lfModelHolder.get
      ()) + " but:" + model);
    poweredOnHere = true;
  }

  @Override
  public synchronized void powerOff() {
    Check.checkState(isObtained(), "lf want to powerOff but not obtained here");
    Check.checkState(poweredOnHere, "lf want to powerOff but not poweredOnHere");
    poweredOnHere = false;
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
    Check.checkState(!isObtained(), "lf want to obtain but had obtained here");
    Set<DeviceHub.PowerType> sf = FunctionPowerStatement3.Lf.obtain();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "lfHandle:obtainOrCollision:", sf);
    return sf;
  }

  @Override
  public synchronized void relinquish() {
    Check.checkState(isObtained(), "lf want to relinquish but not obtained here");
    // This does not change poweredOnHere, so call powerOff first, because powerOff fails once the
    // function is released.
    FunctionPowerStatement3.Lf.relinquish();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "lfHandle:relinquish:isObtainedHere==true,relinquish");
  }

  @Override
  public synchronized boolean isObtained() {
    boolean isObtainedHere = FunctionPowerStatement3.Lf.isObtainedHere();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "lfHandle:isObtainedHere==", isObtainedHere);
    return isObtainedHere;
  }

  @Override
  public ReaderSettings getModuleHolder() {
    return lfHandleHolder;
  }
}
