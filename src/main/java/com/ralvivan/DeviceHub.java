/*
 * Resolves the product from a system property on every call and gives out that product's single
 * driver, which backs getDeviceBase and getModuleSet. The driver is rebuilt whenever the product
 * read now differs from the one it was made for, so both getters follow the current property. The
 * nested abstract holders are what a driver supplies: a barcode device to obtain, power, trigger
 * and configure, and module slots that throw UnsupportedOperationException unless overridden. The
 * Valued enums give each saved choice a fixed stored number.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

/**
 * The device hub: which product this is, and its barcode device and module slots, served by the
 * product's driver. The product is the name of a ProductModel constant in the system property
 * PRODUCT_PROPERTY; unset or unknown means no product (null).
 */
public class DeviceHub {
	static final String PRODUCT_PROPERTY = "ro.ralvivan.product";
	/**
	 * Made eagerly when the class loads; every caller shares it and its cached driver.
	 */
	private static final DeviceHub INSTANCE = new DeviceHub();
	/**
	 * The cached driver and the product it was made for change together, and only inside getDriver
	 * under this object's lock.
	 */
	private PppoeControl driver;
	private ProductModel driverProduct;

	public static DeviceHub getInstance() {
		return INSTANCE;
	}

	public ProductModel getProduct() {
		// Read fresh on each call, so a change to the property takes effect at the next lookup.
		String name = SystemPropertyHelper.get(PRODUCT_PROPERTY);
		for (ProductModel product : ProductModel.values()) {
			// The constant is on the left, so a null name matches nothing and gives null. The
			// match is exact and case-sensitive.
			if (product.name().equals(name)) {
				return product;
			}
		}
		return null;
	}

	public BarcodeDeviceHolder getDeviceBase() {
		// Goes through getDriver, so it throws UnsupportedOperationException when the product has
		// no driver.
		return getDriver().getPowerHandle();
	}

	public LfDeviceHolder getModuleSet() {
		return getDriver().getHandles();
	}

	/**
	 * The one driver of the product, made on first use and kept while the product stays.
	 */
	synchronized PppoeControl getDriver() {
		ProductModel product = getProduct();
		// If createDriver throws, neither field is assigned, so the old driver stays and the next
		// call tries again. For example, if the property moves from ST927 to S917V3, the next call
		// sees driverProduct ST927 differ and makes a SystemController.
		if (driver == null || driverProduct != product) {
			driver = createDriver(product);
			driverProduct = product;
		}
		return driver;
	}

	/**
	 * The product-to-driver table.
	 */
	private static PppoeControl createDriver(ProductModel product) {
		// A switch on a null enum would throw NullPointerException, so null goes straight to the
		// throw.
		if (product != null) {
			switch (product) {
			case ST927:
				return new SystemCtlMsm8953();
			case S917Os81Qingdao:
				return new DeviceControl();
			case S917Os81Qingdao_HaixinDevice:
				return new Sdm636SystemCtl();
			case S917V3:
				return new SystemController();
			case ST917Os51WithoutSeiralportExpander:
				return new Msm8916Platform();
			// Listed products with no case here, such as ST308, also end at the throw.
			default:
				break;
			}
		}
		throw new UnsupportedOperationException("no driver for product " + product);
	}

	/**
	 * Constant names are matched against the property text, so renaming a constant makes that
	 * product unknown.
	 */
	public enum ProductModel {
		ST308, ST907, ST907V60, ST908Os44, ST908Os51, ST908V20, ST917Os44WithSeiralportExpander,
		ST917Os51WithSeiralportExpander, ST917Os51WithoutSeiralportExpander, S917V3, S917Os81Qingdao,
		S917Os81Qingdao_HaixinDevice, ST927
	}

	/**
	 * The functions that obtain and getConflicts report as conflicts.
	 */
	public enum PowerType {
		Barcode, FingerPrint, Lf, Uhf, FarIr, HfB, InfraredThermometer, LaserRanging, Idcard, SamCard, SecurityUnit
	}

	/**
	 * The product's barcode device: obtain it (an empty conflict set means obtained), power it,
	 * trigger it, read its port, then relinquish it.
	 */
	public abstract static class BarcodeDeviceHolder {
		public abstract String getSerialPortName();

		public abstract int getBaudRate();

		public abstract void powerOn();

		public abstract void powerOff();

		public abstract boolean isPoweredOn();

		public abstract void trigOn();

		public abstract void trigOff();

		/**
		 * Returns the held functions that keep this device from being taken.
		 */
		public abstract Set<PowerType> obtain();

		public abstract boolean isObtained();

		public abstract void relinquish();

		/** The saved model and build mode of this device. */
		public abstract DeviceConfig getBarcodeDevice();

		/**
		 * The numbers are given explicitly, so a model's stored number doesn't depend on
		 * declaration order.
		 */
		public enum BarcodeModel implements KeyedSet.Base.Valued {
			NewLandEm3096_115200(0), NewLandEm3096(1), NewLandEm3070(2), ZebraEm1350(3), ZebraSE4710(4),
			ZebraSE4750(5), ZebraSE2100(6), MotorolaSE955(7), MotorolaSE655(8), TriggedByPin(9), MindeouE966(10),
			St908NoSelected(11), HoneywellN3680(12), HoneywellN4313(13), HoneywellN6603(14), SC2D03V4(15), XHZC(16);
			private final int value;

			BarcodeModel(int value) {
				this.value = value;
			}

			@Override
			public int getValue() {
				return value;
			}
		}

		public enum BuildMode implements KeyedSet.Base.Valued {
			/**
			 * Here built in is the default and is stored as 0.
			 */
			DefaultAsBuildIn(0), BuildOut(1);
			private final int value;

			BuildMode(int value) {
				this.value = value;
			}

			@Override
			public int getValue() {
				return value;
			}
		}

		public interface DeviceConfig {
			/**
			 * The saved model choice.
			 */
			BarcodeBuildModel getBuildModel();

			/**
			 * The saved build mode choice.
			 */
			BarcodeConfig getBuildConfig();

			interface BarcodeBuildModel {
				BarcodeModel getModel();

				/**
				 * Throws IOException when the saved value can't be written.
				 */
				void setModel(BarcodeModel model) throws IOException;

				/** Whether this product lets the model be chosen. */
				boolean isValid();

				void reset();

				Set<BarcodeModel> getAll();
			}

			/** The saved build mode: built in or built out. */
			interface BarcodeConfig {
				BuildMode getBuildMode();

				void setBuildMode(BuildMode mode) throws IOException;

				boolean isValid();

				Set<BuildMode> getAll();
			}
		}
	}

	/**
	 * The product's module set, one getter per slot; a slot the product doesn't have throws
	 * UnsupportedOperationException.
	 */
	public abstract static class LfDeviceHolder {
		/**
		 * Every slot getter throws by default, and a driver overrides only the slots its product
		 * has. Callers must therefore be ready for UnsupportedOperationException.
		 */
		public RfModule getUhfModule() {
			throw new UnsupportedOperationException("no UHF module");
		}

		public LfModuleConfigHolder getLfModule() {
			throw new UnsupportedOperationException("no LF module");
		}

		public ExpanderModule getExpanderModule() {
			throw new UnsupportedOperationException("no expander module");
		}

		public ScannerModule getScannerModule() {
			throw new UnsupportedOperationException("no fingerprint module");
		}

		public ThermometerModule getThermometerModule() {
			throw new UnsupportedOperationException("no thermometer module");
		}

		public LfModule getSamCardModule() {
			throw new UnsupportedOperationException("no SAM card module");
		}

		public HfModule getHfModule() {
			throw new UnsupportedOperationException("no HF-B module");
		}

		public FingerPrintModule getFingerPrintModule() {
			throw new UnsupportedOperationException("no laser ranging module");
		}

		public BarcodeModule getBarcodeModule() {
			throw new UnsupportedOperationException("no ID card module");
		}

		/** What every slot does: obtain (an empty conflict set means obtained), release, power off. */
		abstract static class Slot {
			/**
			 * Returns the held functions that block this slot.
			 */
			public abstract Set<PowerType> obtain();

			public abstract boolean isObtained();

			public abstract void relinquish();

			public abstract void powerOff();
		}

		/** A slot reached through a serial port the slot describes. */
		abstract static class SerialSlot extends Slot {
			/**
			 * The settings for opening this slot's serial port.
			 */
			public abstract SerialPort.Config getSerialPortConfig();

			public abstract void powerOn();
		}

		/** The UHF slot. */
		public abstract static class RfModule extends Slot {
			public abstract String getSerialPortName();

			public abstract void powerOn();

			public abstract UhfConfigHolder getModuleHolder();

			/** The functions held now that keep UHF from being obtained; takes nothing. */
			public Set<PowerType> getConflicts() {
				// Goes through the current driver, so it throws UnsupportedOperationException when
				// the product has none.
				return DeviceHub.getInstance().getDriver().getCapabilities(PowerType.Uhf);
			}

			/** A reader is inited while its UHF function is obtained here. */
			public boolean isInited() {
				// So obtain and relinquish alone move a reader into and out of the inited state.
				return isObtained();
			}

			/** Init only obtains the function, so there is nothing to undo before release. */
			public void uninit() {
			}

			public void release() {
				// For this slot, release and relinquish do the same thing.
				relinquish();
			}

			/** The UHF module model the slot is built with. */
			public String getVersion() {
				UhfConfigHolder.UhfModuleConfig module = getModuleHolder().getModuleConfig();
				// A null module config gives null. Otherwise the result is the model's constant
				// name, e.g. "Rlm300", or "null" when getModel returns null.
				return module == null ? null : String.valueOf(module.getModel());
			}

			public enum UhfBuildMode implements KeyedSet.Base.Valued {
				/**
				 * Unlike the barcode and LF build modes, the default here is built out, stored as
				 * 0.
				 */
				DefaultAsBuildOut(0), BuildIn(1);
				private final int value;

				UhfBuildMode(int value) {
					this.value = value;
				}

				@Override
				public int getValue() {
					return value;
				}
			}

			public enum UhfModuleModel implements KeyedSet.Base.Valued {
				/**
				 * Stored numbers 0 to 6 follow declaration order, but the explicit values are what
				 * fix them.
				 */
				RMU900Plus(0), Rlm300(1), HikRfm101(2), M500(3), M2600(4), NANO(5), Rlm600(6);
				private final int value;

				UhfModuleModel(int value) {
					this.value = value;
				}

				@Override
				public int getValue() {
					return value;
				}
			}

			public interface UhfConfigHolder {
				UhfBuildConfig getBuildConfig();

				UhfModuleConfig getModuleConfig();

				interface UhfBuildConfig {
					UhfBuildMode getBuildMode();

					void setBuildMode(UhfBuildMode mode) throws IOException;

					boolean isValid();

					Set<UhfBuildMode> getAll();
				}

				interface UhfModuleConfig {
					UhfModuleModel getModel();

					void setModel(UhfModuleModel model) throws IOException;

					boolean isValid();

					Set<UhfModuleModel> getAll();
				}
			}
		}

		/** The LF slot: powered for the model it is built with. */
		public abstract static class LfModuleConfigHolder extends Slot {
			public abstract String getSerialPortName();

			/**
			 * Callers pass the model to power the slot for.
			 */
			public abstract void powerOn(LfModuleModel model);

			public abstract ReaderSettings getModuleHolder();

			public enum LfBuildMode implements KeyedSet.Base.Valued {
				DefaultAsBuildIn(0), BuildOut(1);
				private final int value;

				LfBuildMode(int value) {
					this.value = value;
				}

				@Override
				public int getValue() {
					return value;
				}
			}

			public enum LfModuleModel implements KeyedSet.Base.Valued {
				/**
				 * Each model's stored number is explicit, from 0 to 4.
				 */
				ModelA_134k6900(0), ModelB_134k6830(1), ModelB2_134k6830(2), ModelC_125k6930(3), ModelD_134kSmcHrm20(4);
				private final int value;

				LfModuleModel(int value) {
					this.value = value;
				}

				@Override
				public int getValue() {
					return value;
				}
			}

			public interface ReaderSettings {
				LfBuildConfig getBuildConfig();

				LfModuleConfig getModuleConfig();

				interface LfBuildConfig {
					LfBuildMode getBuildMode();

					void setBuildMode(LfBuildMode mode) throws IOException;

					boolean isValid();

					Set<LfBuildMode> getAll();
				}

				interface LfModuleConfig {
					LfModuleModel getModel();

					void setModel(LfModuleModel model) throws IOException;

					boolean isValid();

					Set<LfModuleModel> getAll();
				}
			}
		}

		/** The far-infrared expander slot. */
		public abstract static class ExpanderModule extends SerialSlot {
			public abstract ExpanderModuleHolder getModuleHolder();

			/** No product offers a choice here yet. */
			public enum ExpanderConfig implements KeyedSet.Base.Valued {
				/**
				 * With no constants, getConfig can only return null and setConfig can only accept
				 * null; getValue never runs.
				 */
				;

				@Override
				public int getValue() {
					return ordinal();
				}
			}

			public interface ExpanderModuleHolder {
				ExpanderConfigHolder getConfigHolder();

				interface ExpanderConfigHolder {
					ExpanderConfig getConfig();

					void setConfig(ExpanderConfig config) throws IOException;

					boolean isValid();
				}
			}
		}

		/** The fingerprint slot. */
		public abstract static class ScannerModule extends SerialSlot {
		}

		/** The infrared thermometer slot. */
		public abstract static class ThermometerModule extends Slot {
			/**
			 * Unlike the serial slots, this one gives only a port name, not a full port config.
			 */
			public abstract String getSerialPortName();

			public abstract void powerOn();

			public abstract ThermometerHolder getModuleHolder();

			/** No product offers a choice here yet. */
			public enum ThermometerConfig implements KeyedSet.Base.Valued {
				/**
				 * Empty like ExpanderConfig, so any config here is null.
				 */
				;

				@Override
				public int getValue() {
					return ordinal();
				}
			}

			public interface ThermometerHolder {
				ThermometerBuildAccess getBuildAccess();

				interface ThermometerBuildAccess {
					ThermometerConfig getConfig();

					void setConfig(ThermometerConfig config) throws IOException;

					boolean isValid();
				}
			}
		}

		/** The SAM card slot. */
		public abstract static class LfModule extends SerialSlot {
		}

		/** The HF-B slot. */
		public abstract static class HfModule extends SerialSlot {
		}

		/** The laser ranging slot. */
		public abstract static class FingerPrintModule extends SerialSlot {
		}

		/** The ID card slot. */
		public abstract static class BarcodeModule extends SerialSlot {
		}

		/** The security unit slot. */
		public abstract static class SecurityUnitModuleHolder extends SerialSlot {
		}
	}
}
