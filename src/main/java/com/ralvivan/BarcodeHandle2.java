/*
 * Drives a UART barcode scanner: it names the serial port, picks a baud rate from the configured
 * scanner model, switches power and trigger through two GPIO pins, and claims exclusive use
 * through FunctionPowerStatement3.Barcode. The model setting is reached through
 * barcodeHandleHolder, whose build model delegates to BuildModes.barcodeOptions. Trigger and
 * relinquish calls require a prior successful obtain, and every power and claim method is
 * synchronized on this handle.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class BarcodeHandle2 extends DeviceHub.BarcodeDeviceHolder {

  private final static String TAG = "HandleOfBarcodeScanner";

  KeyedSet.Base<BarcodeModel> barcodeModelHolder = BuildModes.barcodeOptions;

  private boolean poweredOn = false;

  /**
   * getBuildModel reads barcodeModuleHolder when called, so the later declaration is harmless once
   * construction ends; a call made during construction would see null.
   */
  DeviceHub.BarcodeDeviceHolder.DeviceConfig barcodeHandleHolder = new DeviceHub.BarcodeDeviceHolder
    .DeviceConfig() {

    @Override
    public BarcodeBuildModel getBuildModel() {
      return barcodeModuleHolder;
    }

    @Override
    public BarcodeConfig getBuildConfig() {
      return null;
    }
  };

  DeviceHub.BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel barcodeModuleHolder = new
    DeviceHub.BarcodeDeviceHolder.DeviceConfig.BarcodeBuildModel() {

      @Override
      public BarcodeModel getModel() {
        return barcodeModelHolder.get();
      }

      @Override
      public void setModel(BarcodeModel barcodeModuleModel) throws IOException {
        barcodeModelHolder.set(barcodeModuleModel);
      }

      @Override
      public boolean isValid() {
        return barcodeModelHolder.isSupported();
      }

      @Override
      public void reset() {
        barcodeModelHolder.reset();
      }

      @Override
      public Set<BarcodeModel> getAll() {
        return barcodeModelHolder.getValidValues();
      }

    };

  @Override
  public String getSerialPortName() {
    return com.ralvivan.TtyPort.ttyHSL3.getPath();
  }

  @Override
  public int getBaudRate() {
    int baudRate;
    // The model is read back through the DeviceHub singleton, not through barcodeModuleHolder;
    // HoneywellN3680 gives 115200, and any other model gives 9600.
    switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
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
    // The trigger pin is enabled before power, which is the same state trigOff leaves, so the
    // scanner does not start in the trigOn state.
    GpioPin.uartscanner_trig.powerOn();

    GpioPin.uartscanner_on.powerOn();
    poweredOn = true;
  }

  @Override
  public synchronized boolean isPoweredOn() {
    return poweredOn;
  }

  @Override
  public synchronized void powerOff() {
    // The flag clears before the pin changes, and the trigger pin is left as it is.
    poweredOn = false;
    GpioPin.uartscanner_on.powerOff();
    if (DebugLog.isEnabled())
      DebugLog.info(TAG, "barcode power off");
  }

  @Override
  public synchronized void trigOff() {
    Check.checkState(this.isObtained(), "barcode want to trigOff but not obtained here");
    GpioPin.uartscanner_trig.powerOn();
  }

  @Override
  public synchronized void trigOn() {
    Check.checkState(this.isObtained(), "barcode want to trigOn but not obtained here");
    GpioPin.uartscanner_trig.powerOff();
  }

  @Override
  public synchronized Set<DeviceHub.PowerType> obtain() {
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
  public DeviceConfig getBarcodeDevice() {
    return barcodeHandleHolder;
  }
}
