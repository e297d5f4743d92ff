/*
 * Expander module handle that supplies a fixed serial port setup, switches a set of power pins on
 * and off, and guards use of the module through the FarIr power function, whose obtained state is
 * kept outside this object. Callers obtain before use and relinquish after. Each of the two checks
 * the current state first, so obtaining twice or relinquishing while not obtained is rejected by
 * Check.checkState. Its config holder reads and writes the static farIrBuildOptions entry in
 * BuildModes, so every instance sees the same setting.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.DeviceHub.LfDeviceHolder.ExpanderModule;
import com.ralvivan.DeviceHub.PowerType;
import com.ralvivan.support.util.SerialPort;
import com.ralvivan.support.util.SerialOptions;

import java.io.IOException;
import java.util.Set;

final class BatteryHandle extends ExpanderModule {




	@Override
	public SerialPort.Config getSerialPortConfig() {
		return SerialPort.Config.create(TtyDevice.ttyMSM2_Jecket.getPath(),
				1200,
				386,
				SerialOptions.Settings.CharSize.CSize8,
				SerialOptions.Settings.Parity.Event,
				SerialOptions.Settings.StopBits.StopBits1
		);
	}


	@Override
	public synchronized void powerOn() {

		PowerPin.xt_ldo_bb_en.increaseUse();
		PowerPin.xt_gpio_bb2.powerOff();
		PowerPin.xt_gpio_bb3.powerOff();
		PowerPin.xt_switch_vbat_1A5_en.increaseUse();
		// The 500 ms sleep runs while this object's monitor is held, so other synchronized calls
		// on this handle wait for it too.
		SystemClock.sleep(500);
	}

	@Override
	public synchronized void powerOff() {

		// Undoes the two increaseUse calls from powerOn in reverse order and drives both gpio pins
		// off again; no pin is switched on here.
		PowerPin.xt_switch_vbat_1A5_en.decreaseUse();
		PowerPin.xt_ldo_bb_en.decreaseUse();
		PowerPin.xt_gpio_bb2.powerOff();
		PowerPin.xt_gpio_bb3.powerOff();
	}


	@Override
	public synchronized Set<PowerType> obtain() {
		// The returned set comes straight from PowerFunction.FarIr.obtain. It is empty when the
		// flag is held after the call and otherwise lists the power types that block it.
		Check.checkState(!isObtained(), "FarIr want to obtain but had obtained here");
		return PowerFunction.FarIr.obtain();
	}

	@Override
	public synchronized void relinquish() {
		Check.checkState(isObtained(), "FarIr want to relinquish but not obtained here");
		PowerFunction.FarIr.relinquish();
	}

	@Override
	public synchronized boolean isObtained() {
		return PowerFunction.FarIr.isObtained();
	}

	@Override
	public ExpanderModuleHolder getModuleHolder() {
		return subHandles;
	}
	
	private final ExpanderModule.ExpanderModuleHolder subHandles = new ExpanderModuleHolder() {
		
		@Override
		public ExpanderModuleHolder.ExpanderConfigHolder getConfigHolder() {
			return buildModeHandle;
		}
	};
	private final ExpanderModuleHolder.ExpanderConfigHolder buildModeHandle = new ExpanderModuleHolder.ExpanderConfigHolder() {
		@Override
		public void setConfig(ExpanderConfig uhfConfiguration) throws IOException {
			// Writes go to the static BuildModes entry, which is built with an empty value array,
			// so whether a given config is accepted is decided inside Base.set.
			BuildModes.farIrBuildOptions.set(uhfConfiguration);
		}
		
		@Override
		public ExpanderConfig getConfig() {
			return  BuildModes.farIrBuildOptions.get();
		}
		
		@Override
		public boolean isValid() {
			return BuildModes.farIrBuildOptions.isSupported();
		}
	};
	
}
