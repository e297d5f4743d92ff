/*
 * Wires one instance of each module handle into the LfDeviceHolder returned by getHandles, and
 * exposes a separate barcode holder through getPowerHandle. Every handle is created once per
 * DeviceControl, and each getter returns that same instance on every call. getCapabilities
 * collects the power types of the statements that FunctionPowerStatement.conflictsOf returns for a
 * given power type and hands them back as a read-only set.
 */
package com.ralvivan;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder;
import com.ralvivan.DeviceHub.LfDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DeviceControl extends PppoeControl {

	private static final String TAG = "SystemCtlSdm636QingdaoS917Os81_AcmeDevice";

	private final BarcodeHandle powerHandle = new BarcodeHandle();


	private final HfBHandle secondaryHandle = new HfBHandle();
	private final UhfHandle6 uhfHandle = new UhfHandle6();
	private final LfHandle lfHandle = new LfHandle();
	private final FarIrHandle farIrHandle = new FarIrHandle();
	private final FingerPrintHandle fingerPrintHandle = new FingerPrintHandle();
	private final InfraredThermometerHandle hfbHandle = new InfraredThermometerHandle();
	private final LaserRangingHandle laserRangingHandle = new LaserRangingHandle();

	private final IdcardHandle infraredThermometerHandle = new IdcardHandle();

	/**
	 * Each accessor returns a field fixed at construction, so repeated calls give the same module
	 * object. Which field backs which accessor is set here and not looked up anywhere.
	 */
	private final LfDeviceHolder moduleHandles = new LfDeviceHolder() {

		@Override
		public LfModuleConfigHolder getLfModule() {
			return lfHandle;
		}

		@Override
		public HfModule getHfModule() {
			return secondaryHandle;
		}

		@Override
		public ExpanderModule getExpanderModule() {
			return farIrHandle;
		}

		@Override
		public ScannerModule getScannerModule() {
			return fingerPrintHandle;
		}

		@Override
		public ThermometerModule getThermometerModule() {
			return hfbHandle;
		}

		@Override
		public RfModule getUhfModule() {
			return uhfHandle;
		}

		@Override
		public FingerPrintModule getFingerPrintModule() {
			return laserRangingHandle;
		}

		@Override
		public BarcodeModule getBarcodeModule() {
			return infraredThermometerHandle;
		}
	};



	@Override
	public BarcodeDeviceHolder getPowerHandle() {
		return powerHandle;
	}

	@Override
	public LfDeviceHolder getHandles() {
		return moduleHandles;
	}

	@Override
	public Set<PowerType> getCapabilities(PowerType powerType) {
		// Duplicates collapse in the HashSet, so two statements sharing a power type yield one
		// entry. An empty result from conflictsOf gives an empty read-only set.
		HashSet<PowerType> ret = new HashSet<PowerType>();
		Set<FunctionPowerStatement> fss = FunctionPowerStatement.conflictsOf(powerType);
		for (FunctionPowerStatement statement : fss) {
			ret.add(statement.getPowerType());
		}
		return Collections.unmodifiableSet(ret);
	}

}
