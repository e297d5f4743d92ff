package com.ralvivan;

import java.io.IOException;
import java.util.Set;

/**
 * Power calls here only check preconditions; no pin is switched.
 */
final class LfHandle4 extends DeviceHub.LfDeviceHolder.LfModuleConfigHolder {

  private final static String TAG = "HandleOfLf";

  /**
   * Per-instance flag, checked by powerOn and powerOff.
   */
  private boolean poweredOnHere;

  /**
   * These fields alias the shared HandleHolders entries that the config objects below also use.
   */
  KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode> lfModeHolder =
    HandleHolders.lfModeHolder;

  KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel> lfModelHolder = HandleHolders.lfModelHolder;

  /**
   * The config objects are read only when called, so declaring them after this field is fine.
   */
  DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfConfigHolder lfHandleHolder = new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfConfigHolder() {

    @Override
    public LfConfigHolder.LfBuildConfig getBuildConfig() {
      return lfModeHolderImpl;
    }

    @Override
    public LfConfigHolder.LfModuleConfig getModuleConfig() {
      return lfModuleHolder;
    }
  };


  private final DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfConfigHolder.LfBuildConfig lfModeHolderImpl = new
    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfConfigHolder.LfBuildConfig() {

      @Override
      public LfBuildMode get() {
        return HandleHolders.lfModeHolder.get();
      }

      @Override
      public void set(LfBuildMode lfBuildMode) throws IOException {
        HandleHolders.lfModeHolder.set(lfBuildMode);
      }

      @Override
      public boolean isSet() {
        return HandleHolders.lfModeHolder.isSet();
      }

      @Override
      public Set<LfBuildMode> options() {
        return HandleHolders.lfModeHolder.options();
      }
    };

  DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfConfigHolder.LfModuleConfig lfModuleHolder = new
    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfConfigHolder.LfModuleConfig() {

      @Override
      public LfModuleModel get() {
        return HandleHolders.lfModelHolder.get();
      }

      @Override
      public void set(LfModuleModel lfBuildMode) throws IOException {
        HandleHolders.lfModelHolder.set(lfBuildMode);
      }

      @Override
      public boolean isSet() {
        return HandleHolders.lfModelHolder.isSet();
      }

      @Override
      public Set<LfModuleModel> options() {
        return HandleHolders.lfModelHolder.options();
      }
    };

  @Override
  public String getTtyPath() {
    return null;
  }

  @Override
  public synchronized void powerOn(DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel model) {
    // Required order: obtain first, then call powerOn once, passing the model that is currently
    // configured.
    Check.checkState(isObtained(), "lf want to powerOn but not obtained here");
    Check.checkState(!poweredOnHere, "lf want to powerOn but had poweredOnHere");
    // The comparison is by identity, which is exact for enum constants.
    Check.checkArgument(model == lfModelHolder.get(), "LfModuleModel order error excepted " + String.valueOf(lfModelHolder.get
      ()) + " but:" + model);
  }

  @Override
  public synchronized void powerOff() {
    // powerOff requires the hold, so it must come before relinquish.
    Check.checkState(isObtained(), "lf want to powerOff but not obtained here");
    Check.checkState(poweredOnHere, "lf want to powerOff but not poweredOnHere");
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
    Check.checkState(!isObtained(), "lf want to obtain but had obtained here");
    // An empty set means the hold was taken; a non-empty one lists the conflicting power types.
    Set<DeviceHub.PowerType> sf = FunctionPowerStatement3.Lf.obtain();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "lfHandle:obtainOrCollision:", sf);
    return sf;
  }

  @Override
  public synchronized void relinquish() {
    Check.checkState(isObtained(), "lf want to relinquish but not obtained here");
    FunctionPowerStatement3.Lf.relinquish();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "lfHandle:relinquish:isObtainedHere==true,relinquish");
  }

  @Override
  public synchronized boolean isObtained() {
    // Every guard above calls this, so each public call logs here when debug output is on.
    boolean isObtainedHere = FunctionPowerStatement3.Lf.isObtainedHere();
    if (DebugLog.isEnabled())
      DebugLog.debug(TAG, "lfHandle:isObtainedHere==", isObtainedHere);
    return isObtainedHere;
  }

  @Override
  public LfConfigHolder getConfigHolder() {
    return lfHandleHolder;
  }
}
