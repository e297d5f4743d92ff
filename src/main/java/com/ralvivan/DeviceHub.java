package com.ralvivan;

/**
 * The device hub: which product this is, and its barcode device and module slots, served by the
 * product's driver. The product is the name of a ProductModel constant in the system property
 * PRODUCT_PROPERTY; unset or unknown means no product (null).
 */
public class DeviceHub {
	static final String PRODUCT_PROPERTY = "ro.ralvivan.product";
	private static final DeviceHub INSTANCE = new DeviceHub();
	private PppoeControl driver;

	public static DeviceHub getInstance() {
		return INSTANCE;
	}

	public ProductModel getProduct() {
		String name = SystemPropertyHelper.get(PRODUCT_PROPERTY);
		for (ProductModel product : ProductModel.values()) {
			if (product.name().equals(name)) {
				return product;
			}
		}
		return null;
	}

	public BarcodeDeviceHolder getDeviceBase() {
		return getDriver().getPowerHandle();
	}

	public LfDeviceHolder getModuleSet() {
		return getDriver().getHandles();
	}

	/**
	 * The one driver of this product, made on first use.
	 */
	synchronized PppoeControl getDriver() {
		if (driver == null) {
			driver = createDriver(getProduct());
		}
		return driver;
	}

	/**
	 * The product-to-driver table.
	 */
	private static PppoeControl createDriver(ProductModel product) {
		if (product != null) {
			switch (product) {
			default:
				break;
			}
		}
		throw new UnsupportedOperationException("no driver for product " + product);
	}

	public enum ProductModel {
		ST308, ST907, ST907V60, ST908Os44, ST908Os51, ST908V20, ST917Os44WithSeiralportExpander,
		ST917Os51WithSeiralportExpander, ST917Os51WithoutSeiralportExpander, S917V3, S917Os81Qingdao,
		S917Os81Qingdao_HaixinDevice, ST927
	}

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
