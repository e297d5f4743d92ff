package com.ralvivan;

/**
 * The device hub: the product, its barcode device and its module slots.
 */
public class DeviceHub {
	public enum PowerType {
		Barcode, FingerPrint, Lf, Uhf, FarIr, HfB, InfraredThermometer, LaserRanging, Idcard, SamCard, SecurityUnit
	}

	/** The product's barcode device. */
	public abstract static class BarcodeDeviceHolder {
	}

	/** The product's module set, one getter per slot. */
	public abstract static class LfDeviceHolder {
	}
}
