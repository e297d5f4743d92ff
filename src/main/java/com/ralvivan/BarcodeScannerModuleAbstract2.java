package com.ralvivan;

import com.ralvivan.BarcodeDelayPowerDown.DelayPowerDownClientFacade;
import com.ralvivan.BarcodeScanner.ScannerModel;
import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.ProductModel;
import com.ralvivan.ByteUtils.ByteAccumulator;
import com.ralvivan.Transceiver.DataListener;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BarcodeScannerModuleAbstract2 implements BarcodeDevice {
	private static final String TAG = "BarcodeScannerModuleWorkerXHZCOnSerialTrig";

	private volatile long lastBarcodeTimeMs = 0;

	private final ScannerParams paramsView = new ScannerParams();

	@Override
	public BarcodeTimingConfig getTimingConfig() {
		return getParamsView();
	}

	public class ScannerParams implements BarcodeTimingConfig {

		/**
		 * Unit: ms,
		 * <p>
		 * between two {@code BarcodeScanner.StopScan} or  could continue {@code BarcodeScanner.Read}
		 * a interval shall be waited or guaranteed. This property indicates the length of the interval.
		 */
		@Override
		public int getMinInterval() {
			return minScanIntervalMs;
		}

		/**
		 * Unit: ms,
		 * <p>
		 * between two {@code BarcodeScanner.StopScan} or  could continue {@code BarcodeScanner.Read}
		 * a interval shall be waited or guaranteed. This property indicates the length of the interval.
		 */
		@Override
		public void setMinInterval(int value) {
			minScanIntervalMs = value;
		}

		/**
		 * unit: ms,
		 * <p>
		 * After sending a trig message to the bar-code scanner, we specify a time to wait the response.
		 * Once received the serial-port replied, we know the bar-code has beaing scanned(or read), just return.
		 * if timeout elapsed and no response received from the serial-port, just return failure.
		 */
		@Override
		public int getMaxWaitTime() {
			return maxBarcodeWaitMs;
		}

		/**
		 * unit: ms,
		 * <p>
		 * After sending a trig message to the bar-code scanner, we specify a time to wait the response.
		 * Once received the serial-port replied, we know the bar-code has beaing scanned(or read), just return.
		 * if timeout elapsed and no response received from the serial-port, just return failure.
		 */
		@Override
		public void setMaxWaitTime(int value) {
			maxBarcodeWaitMs = value;
		}

		/**
		 * unit: ms,
		 * <p>
		 * It takes some time for the barcode scanner to be ready for use after powered on.
		 * this property specifies the length of time to wait.
		 */
		@Override
		public int getReadyWait() {
			return deviceReadyWaitMs;
		}

		/**
		 * unit: ms,
		 * <p>
		 * It takes some time for the barcode scanner to be ready for use after powered on.
		 * this property specifies the length of time to wait.
		 */
		@Override
		public void setReadyWait(int value) {
			deviceReadyWaitMs = value;
		}

	}

	/**
	 * timing config
	 */
	protected int deviceReadyWaitMs;
	protected int maxBarcodeWaitMs;
	protected int minScanIntervalMs;

	BarcodeScannerModuleAbstract2(
								  int waitTimeForDeviceReadyAfterPowerOn,
								  int maxTimeWaitingForBarcodeAfterTrig,
								  int minTimeBetweenScanningByMs) {
		this.deviceReadyWaitMs = waitTimeForDeviceReadyAfterPowerOn;
		this.maxBarcodeWaitMs = maxTimeWaitingForBarcodeAfterTrig;
		this.minScanIntervalMs = minTimeBetweenScanningByMs;
	}

	public ScannerParams getParamsView() {
		return paramsView;
	}

	/**
	 * between two stopScan() and (read/readBarcode) a interval shall be guaranteed
	 */
	@Override
	public synchronized void waitMinInterval() {
		long gap2lastestBarcode = SystemClock.elapsedRealtime() - lastBarcodeTimeMs;
		long time2Sleep = getMinInterval() - gap2lastestBarcode;
		if (time2Sleep > 0) {
			SystemClock.sleep(time2Sleep);
		}
		try {
			transceiver.send(new byte[]{});
			SystemClock.sleep(50);
			transceiver.send(new byte[]{});
			SystemClock.sleep(150);
			transceiver.send(new byte[]{});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void stopScan() {
		try {
			transceiver.send(new byte[]{});
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private enum ScanConfig {
		Item0(new ProductModel[]{ProductModel.ST308, ProductModel.ST907, ProductModel.ST917Os51WithoutSeiralportExpander},
				new BarcodeModel[]{BarcodeModel.TriggedByPin
						, BarcodeModel.MotorolaSE655
						, BarcodeModel.MotorolaSE955
						, BarcodeModel.HoneywellN3680
						, BarcodeModel.HoneywellN4313
						, BarcodeModel.NewLandEm3070
						, BarcodeModel.NewLandEm3096
						, BarcodeModel.MindeouE966
						, BarcodeModel.ZebraEm1350
						, BarcodeModel.NewLandEm3096_115200
				}, null, null),
		Item1(new ProductModel[]{ProductModel.ST917Os44WithSeiralportExpander, ProductModel.ST917Os51WithSeiralportExpander},
				new BarcodeModel[]{BarcodeModel.TriggedByPin
						, BarcodeModel.MotorolaSE655
						, BarcodeModel.MotorolaSE955
						, BarcodeModel.HoneywellN3680
						, BarcodeModel.HoneywellN4313
						, BarcodeModel.NewLandEm3070
						, BarcodeModel.NewLandEm3096
						, BarcodeModel.MindeouE966
						, BarcodeModel.ZebraEm1350
						, BarcodeModel.NewLandEm3096_115200
				}, 34, 60),
		Item2(new ProductModel[]{ProductModel.ST908Os44, ProductModel.ST908Os51},
				new BarcodeModel[]{BarcodeModel.TriggedByPin
						, BarcodeModel.MotorolaSE655
						, BarcodeModel.MotorolaSE955
						, BarcodeModel.HoneywellN3680
						, BarcodeModel.HoneywellN4313
						, BarcodeModel.NewLandEm3070
						, BarcodeModel.NewLandEm3096
						, BarcodeModel.MindeouE966
						, BarcodeModel.ZebraEm1350
				}, 34, 200),
		Item3(new ProductModel[]{ProductModel.ST927, ProductModel.ST907V60, ProductModel.S917Os81Qingdao, ProductModel.S917Os81Qingdao_HaixinDevice},
				new BarcodeModel[]{BarcodeModel.TriggedByPin
						, BarcodeModel.MotorolaSE655
						, BarcodeModel.MotorolaSE955
						, BarcodeModel.HoneywellN3680
						, BarcodeModel.HoneywellN4313
						, BarcodeModel.NewLandEm3070
						, BarcodeModel.NewLandEm3096
						, BarcodeModel.MindeouE966
						, BarcodeModel.ZebraEm1350
						, BarcodeModel.NewLandEm3096_115200
						, BarcodeModel.SC2D03V4
						, BarcodeModel.XHZC
				}, 130, 250),
		Item4(new ProductModel[]{ProductModel.ST908Os44, ProductModel.ST908Os51},
				new BarcodeModel[]{BarcodeModel.NewLandEm3096_115200}, 60, 100);

		private final ProductModel[] products;
		private final BarcodeModel[] models;
		private final Integer pieceDelayThreshold;
		private final Integer pieceDelayTimeOut;

		ScanConfig(ProductModel[] products, BarcodeModel[] models, Integer pieceDelayThreshold, Integer pieceDelayTimeOut) {
			Check.checkArgument(products != null && products.length != 0);
			for (ProductModel p : products)
				Check.checkArgument(p != null);
			Check.checkArgument(models != null && models.length != 0);
			for (BarcodeModel m : models)
				Check.checkArgument(m != null);

			if (pieceDelayThreshold == null)
				Check.checkArgument(pieceDelayTimeOut == null,
						"threshold==null,but timeout!=null,is meaningless");
			if (pieceDelayThreshold != null)
				Check.checkArgument(pieceDelayTimeOut != null,
						"threshold!=null,but timeout==null,is meaningless");
			this.products = products;
			this.models = models;
			this.pieceDelayThreshold = pieceDelayThreshold;
			this.pieceDelayTimeOut = pieceDelayTimeOut;
		}

		public final Integer getPieceDelayThreshold() {
			return pieceDelayThreshold;
		}

		public final Integer getPieceDelayTimeOut() {
			return pieceDelayTimeOut;
		}

		private static boolean matchesCurrentModel(BarcodeModel[] models) {
			boolean f = false;
			for (BarcodeModel model : models)
				if (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel() == model) {
					f = true;
					break;
				}
			return f;
		}

		private static final ScanConfig currentConfig;

		static {
			ScanConfig crrtCfg = null;
			// every entry is checked, so the last matching one wins
			for (ScanConfig cfg : ScanConfig.values())
				for (ProductModel p : cfg.products)
					if (DeviceHub.getInstance().getProduct() == p)
						if (matchesCurrentModel(cfg.models)) {
							crrtCfg = cfg;
							break;
						}

			currentConfig = crrtCfg;

			Check.checkState(currentConfig != null,
					"current product has not been specifed");

			DebugLog.warn(TAG, "当前的配置时间  pieceDelayThreshold->" + currentConfig.pieceDelayThreshold + " pieceDelayTimeOut->" + currentConfig.pieceDelayTimeOut);

		}

		public static final ScanConfig getCurrent() {
			return currentConfig;
		}

	}

	private Transceiver transceiver = Transceiver.create(5
			, DeviceHub.getInstance().getDeviceBase().getSerialPortName()
			, DeviceHub.getInstance().getDeviceBase().getBaudRate());

	/**
	 * data pieces received from the transceiver, queued until read by readBarcode()
	 */
	private final ArrayBlockingQueue<byte[]> pieceQueue = new ArrayBlockingQueue<byte[]>(1000, true);

	private final byte[] pollPiece(int timeByMs) throws InterruptedException {
		final byte[] ret = pieceQueue.poll(timeByMs, TimeUnit.MILLISECONDS);
		if (ret != null) {
			if (DebugLog.isEnabled())
				DebugLog.info(TAG, "BarcodeScanner:" + "BarcodeScannerModuleAbstract" + ":" + "getDataPiece:" + "length=" + (ret != null ? ret.length : 0));
		}
		return ret;
	}

	/**
	 * reads one barcode; pieces as long as the threshold are joined with the pieces that follow them
	 */
	@Override
	public BarcodeDevice.ScanResult readBarcode() throws InterruptedException {
		byte[] data = pollPiece(maxBarcodeWaitMs);
		if (data == null) {
			return null;
		} else {
			if (ScanConfig.getCurrent().getPieceDelayThreshold() != null) {
				final int maxLengthPerRead = ScanConfig.getCurrent().getPieceDelayThreshold();
				final int maxTimePerRead = ScanConfig.getCurrent().getPieceDelayTimeOut();
				if (data.length >= maxLengthPerRead) {
					ByteAccumulator accumulator = ByteUtils.newAccumulator();
					accumulator.append(data);
					while ((data = pollPiece(maxTimePerRead)) != null
							&& data.length >= maxLengthPerRead) {
						accumulator.append(data);
					}
					if (data != null) {
						accumulator.append(data);
					}
					return ScanResult.ScanResultFactory.fromBytes(accumulator.toByteArray());
				}
			}
			return ScanResult.ScanResultFactory.fromBytes(data);
		}
	}

	/**
	 * drops every piece still queued
	 */
	@Override
	public final synchronized void clearBuffer() {
		pieceQueue.clear();
	}

	@Override
	public final int getMaxWaitTime() {
		return maxBarcodeWaitMs;
	}

	@Override
	public final int getMinInterval() {
		return this.minScanIntervalMs;
	}

	protected final boolean waitForDeviceReady() throws InterruptedException, IOException {
		Thread.sleep(deviceReadyWaitMs);
		pieceQueue.clear();
		return true;
	}

	private DeviceState state = DeviceState.Uninited;

	@Override
	public DeviceState getState() {
		return state;
	}

	@Override
	public synchronized void uninit() {
		if (DebugLog.isEnabled())
			DebugLog.debug(TAG, "uninit");
		if (state != DeviceState.Uninited) {
			state = DeviceState.Uniniting;
			pieceQueue.clear();
			transceiver.stopWork();
			boolean delayBoolean = false;
			delayBoolean = DelayPowerDownClientFacade.getInstance().notifyPowerDownDelay();
			if (!delayBoolean) {
				DeviceHub.getInstance().getDeviceBase().powerOff();
			}
			DeviceHub.getInstance().getDeviceBase().relinquish();
			state = DeviceState.Uninited;
		}
	}

	protected final Transceiver getTransceiver() {
		return this.transceiver;
	}

	@Override
	public synchronized boolean init() throws InterruptedException {
		boolean ret = false;
		if (getState() != DeviceState.Uninited) {

			if (DebugLog.isEnabled())
				DebugLog.debug(TAG, "init:" + "State", getState());
			throw new IllegalStateException();
		}
		if (DebugLog.isEnabled())
			DebugLog.debug(TAG, "init");
		if (DeviceHub.getInstance().getDeviceBase().obtain().size() == 0) {

			Boolean HadBeenPowered = DelayPowerDownClientFacade.getInstance().cancelPowerDownDelayAndIsPowerOn();

			DeviceHub.getInstance().getDeviceBase().powerOn();

			if (HadBeenPowered != null && HadBeenPowered) {
				if (DebugLog.isEnabled())
					DebugLog.info(TAG, "init:" + "had been powered On");
			} else {
				if (DebugLog.isEnabled())
					DebugLog.info(TAG, "init:" + "powered On");
			}
			state = DeviceState.Initing;
			pieceQueue.clear();
			try {
				transceiver.setDataListener(new DataListener() {
					@Override
					public void onDataReceived(byte[] data) {
						if (DebugLog.isEnabled()) {
							DebugLog.info(TAG, "收到串口来的回复：" + "[" + data.length + "] " + ByteUtils.toHexString(data));
						}
						if (data == null || data.length == 0 || (data.length == 1 && data[0] == 0)) {

						} else {
							if ("".equals(ByteUtils.toHexString(data))) {
							} else {
								if ("".equals(ByteUtils.toHexString(data))) {
								} else {
									lastBarcodeTimeMs = SystemClock.elapsedRealtime();
									if (DebugLog.isEnabled()) {
										DebugLog.info(TAG, "收到串口来的回复：" + "[" + data.length + "] " + ByteUtils.toHexString(data));
									}
									pieceQueue.offer(data);
								}
							}

						}
					}
				});
				try {
					if (DebugLog.isEnabled())
						DebugLog.info(TAG, "init:" + "Transceiver.startWork pre");
					transceiver.startWork();
					if (DebugLog.isEnabled())
						DebugLog.info(TAG, "init:" + "Transceiver.startWork post");
					if (HadBeenPowered != null && HadBeenPowered) {
						ret = true;
					} else {
						ret = waitForDeviceReady();
					}
					if (DebugLog.isEnabled())
						DebugLog.info(TAG, "init:" + "WaitingAvalibleAfterPowerOn");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} finally {
				if (ret) {
					state = DeviceState.Inited;
				} else {
					transceiver.stopWork();
					state = DeviceState.Uninited;
					DeviceHub.getInstance().getDeviceBase().powerOff();
					DeviceHub.getInstance().getDeviceBase().relinquish();
				}
			}
			if (DebugLog.isEnabled())
				DebugLog.info(TAG, "init:" + "return:" + ret);
		}
		return ret;
	}

	@Override
	public ScannerModel getModel() {
		return ScannerModel.BarcodeScannerModelUnknown;
	}
}
