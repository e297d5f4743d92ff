package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class BarcodeHandle2 extends DeviceHub.BarcodeDeviceHolder {

  private final static String TAG = "HandleOfBarcodeScanner";

  /**
   * This is a shared option entry, so the model setting is the same for every instance.
   */
  KeyedSet.Base<BarcodeModel> barcodeModelHolder = HandleHolders.barcodeModelHolder;

  private boolean poweredOn = false;

  /**
   * barcodeModuleHolder is read only when this is called, so declaring this field first is fine.
   */
  DeviceHub.BarcodeDeviceHolder.BarcodeBuildHolder barcodeHandleHolder = new DeviceHub.BarcodeDeviceHolder
    .BarcodeBuildHolder() {

    @Override
    public BarcodeBuildModel getBuildModel() {
      return barcodeModuleHolder;
    }

    @Override
    public BarcodeBuildMode getBuildMode() {
      // No build mode is offered; callers get null.
      return null;
    }
  };

  DeviceHub.BarcodeDeviceHolder.BarcodeBuildHolder.BarcodeBuildModel barcodeModuleHolder = new
    DeviceHub.BarcodeDeviceHolder.BarcodeBuildHolder.BarcodeBuildModel() {

      @Override
      public BarcodeModel get() {
        return barcodeModelHolder.get();
      }

      @Override
      public void set(BarcodeModel barcodeModuleModel) throws IOException {
        barcodeModelHolder.set(barcodeModuleModel);
      }

      @Override
      public boolean isSet() {
        return barcodeModelHolder.isSet();
      }

      @Override
      public void clear() {
        barcodeModelHolder.clear();
      }

      @Override
      public Set<BarcodeModel> options() {
        return barcodeModelHolder.options();
      }

    };

  @Override
  public String getTtyPath() {
    return com.ralvivan.TtyPorts.ttyHSL3.getPath();
  }

  @Override
  public int getBaudRate() {
    int baudRate;
    // Only the model with its own case runs at 115200; every other model uses 9600.
    switch (DeviceHub.getInstance().getDeviceBase().getBarcodeInfo().getScanner().getModel()) {
      case HoneywellN3680:
        baudRate = 115200;
        break;
      default:
        baudRate = 9600;
        break;
    }
    return baudRate;
  }

  @Override
  public synchronized void powerOn() {
    // The trigger is active low, since trigOn drives it low. It is set high before power is
    // applied so the scanner does not fire as it comes up.
    GpioPins.uartscanner_trig.setHigh();

    GpioPins.uartscanner_on.setHigh();
    poweredOn = true;
  }

  @Override
  public synchronized boolean isPoweredOn() {
    return poweredOn;
  }

  @Override
  public synchronized void powerOff() {
    // Only the power pin is dropped; the trigger pin keeps its last level.
    poweredOn = false;
    GpioPins.uartscanner_on.setLow();
    if (DebugLog.isEnabled())
      DebugLog.info(TAG, "barcode power off");
  }

  @Override
  public synchronized void trigOff() {
    // Changing the trigger requires this process to hold the Barcode function.
    Check.checkState(this.isObtained(), "barcode want to trigOff but not obtained here");
    GpioPins.uartscanner_trig.setHigh();
  }

  @Override
  public synchronized void trigOn() {
    Check.checkState(this.isObtained(), "barcode want to trigOn but not obtained here");
    GpioPins.uartscanner_trig.setLow();
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
    // A second obtain fails here instead of getting an empty set back from
    // FunctionPowerStatement3.
    Check.checkState(!this.isObtained(), "barcode want to obtain but had obtained here");
    return FunctionPowerStatement3.Barcode.obtain();
  }

  @Override
  public synchronized boolean isObtained() {
    return FunctionPowerStatement3.Barcode.isObtainedHere();
  }

  @Override
  public synchronized void relinquish() {
    Check.checkState(this.isObtained(), "barcode want to relinquish but not obtained here");
    FunctionPowerStatement3.Barcode.relinquish();
  }

  @Override
  public BarcodeBuildHolder getBuildHolder() {
    return barcodeHandleHolder;
  }
}
