/*
 * Declares, as abstract methods of Base, what a product driver implements: setup, release and
 * reset, DHCP and PPPoE control with its account and state queries, and status bar icon visibility
 * for PPPoE and the network card. It also declares the hooks DeviceHub uses to reach the product's
 * barcode device, module set and power type conflicts. The outer class only holds Base and can't
 * be instantiated.
 */
package com.ralvivan;

import android.content.Context;

import java.util.Set;

/**
 * What a product driver offers: its network controls, and the slots through which DeviceHub reaches
 * the product's barcode device, its module set and the conflicts of a power type.
 */
public final class SystemControlApi {
	private SystemControlApi() {
	}

	public abstract static class Base {
		public abstract void init(Context ct);

		public abstract void onRelease();

		public abstract void onReset();

		public abstract void startDhcp();

		public abstract void startPppoe();

		public abstract void stopPppoe();

		public abstract int getPppoeErrorCode();

		public abstract void setPppoeIconVisible(Context ct, boolean bShow);

		public abstract void setNetcardIconVisible(Context ct, boolean bShow);

		public abstract void savePppoeAccount(String strUser, String strPassword);

		public abstract int checkPppoeState();

		public abstract boolean checkEth0Powered();

		public abstract String[] getPppoeAccount();

		/** The power types that keep function from being obtained while they are held. */
		public abstract Set<DeviceHub.PowerType> getCapabilities(DeviceHub.PowerType function);

		/** The product's barcode device. */
		public abstract DeviceHub.BarcodeDeviceHolder getPowerHandle();

		/** The product's module set. */
		public abstract DeviceHub.LfDeviceHolder getHandles();
	}
}
