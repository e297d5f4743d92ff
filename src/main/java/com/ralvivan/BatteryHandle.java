package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.DeviceHub.LfDeviceHolder.ExpanderModule;
import com.ralvivan.DeviceHub.PowerType;
import com.ralvivan.support.util.SerialPort;
import com.ralvivan.support.util.SerialSettings;

import java.io.IOException;
import java.util.Set;

final class BatteryHandle extends ExpanderModule {




	/**
	 * Builds a new config on every call, for ttyMSM2_Jecket.
	 */
	@Override
	public SerialPort.Config getSerialPortConfig() {
		return SerialPort.Config.create(TtyDevice.ttyMSM2_Jecket.getPath(),
				1200,
				386,
				SerialSettings.DataFormat.CharSize.CSize8,
				SerialSettings.DataFormat.Parity.Event,
				SerialSettings.DataFormat.StopBits.StopBits1
		);
	}


	/**
	 * Sets both bb2 and bb3 low and waits 500 ms before returning. Each increaseUse here must be
	 * paired with a decreaseUse in powerOff.
	 */
	@Override
	public synchronized void powerOn() {

		PowerPin.xt_ldo_bb_en.increaseUse();
		PowerPin.xt_gpio_bb2.powerOff();
		PowerPin.xt_gpio_bb3.powerOff();
		PowerPin.xt_switch_vbat_1A5_en.increaseUse();
		SystemClock.sleep(500);
	}

	@Override
	public synchronized void powerOff() {

		PowerPin.xt_switch_vbat_1A5_en.decreaseUse();
		PowerPin.xt_ldo_bb_en.decreaseUse();
		PowerPin.xt_gpio_bb2.powerOff();
		PowerPin.xt_gpio_bb3.powerOff();
	}


	/**
	 * Ownership goes through the FarIr statement.
	 */
	@Override
	public synchronized Set<PowerType> obtain() {
		Check.checkState(!isObtainedHere(), "FarIr want to obtain but had obtained here");
		return PowerFunction.FarIr.obtain();
	}

	@Override
	public synchronized void relinquish() {
		Check.checkState(isObtainedHere(), "FarIr want to relinquish but not obtained here");
		PowerFunction.FarIr.relinquish();
	}

	@Override
	public synchronized boolean isObtainedHere() {
		return PowerFunction.FarIr.isObtained();
	}

	@Override
	public ExpanderBuildModel getSubHandles() {
		return subHandles;
	}
	
	private final ExpanderModule.ExpanderBuildModel subHandles = new ExpanderBuildModel() {
		
		@Override
		public ExpanderBuildHolder getBuildHolder() {
			return buildModeHandle;
		}
	};
	/**
	 * Stores to farIrBuildOptions, which lists no choices.
	 */
	private final ExpanderBuildHolder buildModeHandle = new ExpanderBuildHolder() {
		@Override
		public void set(ExpanderConfig uhfConfiguration) throws IOException {
			BuildModes.farIrBuildOptions.set(uhfConfiguration);
		}
		
		@Override
		public ExpanderConfig get() {
			return  BuildModes.farIrBuildOptions.get();
		}
		
		@Override
		public boolean hasValue() {
			return BuildModes.farIrBuildOptions.hasValue();
		}
	};
	
}
