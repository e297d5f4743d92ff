/*
 * Controls the barcode scanner: its serial port settings, its supply pin use count, the
 * xt_uart_start pin, its claim on the shared function power locks, and its configuration. powerOn
 * and powerOff change the use count of xt_scan_3v3_en and a local enabled flag. trigOn and trigOff
 * switch xt_uart_start and require the Barcode lock to be held. obtain, isObtained and relinquish
 * delegate to FunctionPowerState.Barcode. The configuration accessors read and write the shared
 * ConfigDefaults entries.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class BarcodeScannerHandle extends DeviceHub.BarcodeDeviceHolder {

	private final static String logTag = "HandleOfBarcodeScanner";
	KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode> deviceBuildMode = ConfigDefaults.lfBuildModeConfig;
	KeyedSet.Base<BarcodeModel> moduleModel = ConfigDefaults.barcodeModuleConfig;
	private boolean enabled = false;

	BarcodeScannerHandle() {

	}

	@Override
	public String getSerialPortName() {
		// Reads the build mode through the DeviceHub singleton, not through this instance's
		// accessor. DefaultAsBuildIn selects ttyHSL1, BuildOut selects ttyHSL2, and any other mode
		// leaves the path null.
		final DeviceHub.BarcodeDeviceHolder.BuildMode buildMode = DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildConfig().getBuildMode();
		String path = null;
		switch (buildMode) {
			case DefaultAsBuildIn:
				path = TtyPort.ttyHSL1.getPath();
				break;
			case BuildOut:
				path = TtyPort.ttyHSL2.getPath();
				break;
		}
		return path;
	}

	@Override
	public int getBaudRate() {
		return 9600;
	}

	@Override
	public synchronized void powerOn() {
			// Switches xt_uart_start off before raising the supply count, so the pin is off when
			// power comes up.
			CountedPin.xt_uart_start.powerOffDirect();
			CountedPin.xt_scan_3v3_en.increaseUseCount();
			enabled = true;
	}

	@Override
	public synchronized boolean isPoweredOn() {
		return enabled;
	}

	@Override
	public synchronized void powerOff() {
			enabled = false;
			// The count goes down on every call whatever enabled holds, so each call is expected
			// to pair with an earlier powerOn.
			CountedPin.xt_scan_3v3_en.decreaseUseCount();
			if (DebugLog.isEnabled()) {
				DebugLog.debug(logTag, "barcode power off");
			}
	}

	@Override
	public synchronized void trigOff() {

		// Requires the Barcode function lock, which is checked through Check.checkState with the
		// given message.
		Check.checkState(this.isObtained(), "barcode want to trigOff but not obtained here");
		CountedPin.xt_uart_start.powerOffDirect();

	}

	@Override
	public synchronized void trigOn() {
		Check.checkState(this.isObtained(), "barcode want to trigOn but not obtained here");

		CountedPin.xt_uart_start.powerOnDirect();
	}

	@Override
	public synchronized Set<DeviceHub.PowerType> obtain() {
		// Always uses FunctionPowerState.Barcode, whatever the configured model. An empty set
		// means the lock is now held; otherwise the set names the power types of the locked
		// functions that conflict.
		Check.checkState(!this.isObtained(), "barcode want to obtain but had obtained here");
		return FunctionPowerState.Barcode.obtain();

	}

	@Override
	public synchronized boolean isObtained() {
		return FunctionPowerState.Barcode.isObtained();
	}

	@Override
	public synchronized void relinquish() {
		// Only a held lock may be relinquished; the same checkState pattern guards it.
		Check.checkState(this.isObtained(), "barcode want to relinquish but not obtained here");
		FunctionPowerState.Barcode.relinquish();
	}


	/**
	 * Its methods read moduleAccessor and buildModeAccessor when they are called, so it does not
	 * matter that those fields are declared later.
	 */
	DeviceConfig configAccessor = new DeviceConfig() {
		@Override
		public DeviceConfig.BarcodeBuildModel getBuildModel() {
			return moduleAccessor;
		}

		@Override
		public DeviceConfig.BarcodeConfig getBuildConfig() {
			return buildModeAccessor;
		}
	};

	DeviceConfig.BarcodeConfig buildModeAccessor = new DeviceConfig.BarcodeConfig() {

		@Override
		public BuildMode getBuildMode() {
			// buildModeConfig is static, so every instance shares the same build mode.
			return ConfigDefaults.buildModeConfig.get();
		}

		@Override
		public void setBuildMode(BuildMode barcodeBuildMode) throws IOException {
			ConfigDefaults.buildModeConfig.set(barcodeBuildMode);
		}

		@Override
		public boolean isValid() {
			return ConfigDefaults.buildModeConfig.isSupported();
		}

		@Override
		public Set<BuildMode> getAll() {
			return ConfigDefaults.buildModeConfig.getValidValues();
		}
	};

	DeviceConfig.BarcodeBuildModel moduleAccessor = new DeviceConfig.BarcodeBuildModel() {

		@Override
		public BarcodeModel getModel() {
			// moduleModel starts as the static barcodeModuleConfig, so unless the field is
			// reassigned, reads and writes go to that shared entry.
			return moduleModel.get();
		}

		@Override
		public void setModel(BarcodeModel barcodeModuleModel) throws IOException {
			moduleModel.set(barcodeModuleModel);
		}

		@Override
		public boolean isValid() {
			return moduleModel.isSupported();
		}

		@Override
		public void reset() {
			moduleModel.reset();
		}

		@Override
		public Set<BarcodeModel> getAll() {
			return moduleModel.getValidValues();
		}
	};
	@Override
	public DeviceConfig getBarcodeDevice() {
		return configAccessor;
	}
}
