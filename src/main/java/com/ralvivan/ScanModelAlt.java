/*
 * Drives a serial-port barcode reader through init, repeated scan cycles and uninit, with
 * subclasses supplying the three timing values through the constructor. init claims and powers the
 * device, installs a listener that pushes each received byte piece into a bounded queue, and
 * starts the transceiver; uninit reverses this and may leave power on for a delayed power-down. A
 * scan cycle calls waitMinInterval, which spaces scans apart and then writes an empty byte array,
 * then readBarcode, which takes pieces off the queue and joins split ones using per-product limits
 * from a nested config enum. The timing fields are shared with a tuning object that edits them in
 * place.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.BarcodeDelayPowerDown.DelayPowerDownClientFacade;
import com.ralvivan.BarcodeScanner.ScannerModel;
import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.ProductModel;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class ScanModelAlt implements BarcodeDevice {
	//==========================  公开方法      ==========================================
	@Override
	public BarcodeTimingConfig getTimingConfig() {
		// Returns the single tuning instance, so its setters change this device's timing fields
		// directly.
		return getTuning();
	}
	//==========================导出接口实现==========================================>>

	@Override
	public synchronized boolean init() throws InterruptedException {
		// ret stays false until readiness is confirmed; the finally block uses it to choose
		// between committing to Inited and rolling back.
		boolean ret=false;
		// Only an Uninited device may be initialised, so a second init without uninit throws.
		if(getState()!=DeviceState.Uninited){
			if(DebugLog.isEnabled()){
				DebugLog.debug(TAG,"init:State",getState());
			}
			throw new IllegalStateException();
		}
		if(DebugLog.isEnabled()){
			DebugLog.debug(TAG,"init");
		}
		// A non-empty result from obtain() makes init return false at once, before any power-on,
		// and the state stays Uninited.
		if(DeviceHub.getInstance().getDeviceBase().obtain().size()!=0){
			return ret;
		}
		// Null and false are treated alike: both lead to the ready wait below, while true skips
		// it.
		Boolean hadBeenPowered=DelayPowerDownClientFacade.getInstance().cancelPowerDownDelayAndIsPowerOn();
		DeviceHub.getInstance().getDeviceBase().powerOn();
		if(hadBeenPowered!=null&&hadBeenPowered!=false){
			//已经上电完毕
			if(DebugLog.isEnabled()){
				DebugLog.verbose(TAG,"init:had been powered On");
			}
		}else{
			if(DebugLog.isEnabled()){
				DebugLog.verbose(TAG,"init:powered On");
			}
		}
		state=DeviceState.Initing;
		// Drops pieces left from a previous session so readBarcode cannot return stale data.
		pieceQueue.clear();//清除上次残留数据
		try{
			getTransceiver().setDataListener(new Transceiver.DataListener(){//加载一个数据监听器
				@Override
				public void onDataReceived(byte[] data) {
					// Empty pieces and a lone zero byte are ignored and do not update
					// lastBarcodeTimeMs.
					if(data==null||data.length==0){
						return;
					}
					if(data.length==1&&data[0]==(byte)0){
						//单个NUL字节视为无效数据,丢弃之
						return;
					}
					lastBarcodeTimeMs=SystemClock.elapsedRealtime();
					if(DebugLog.isEnabled()){
						DebugLog.verbose(TAG,"收到串口来的回复："+"["+data.length+"] "+ByteUtils.toHexString(data));
					}
					// offer does not block: once 1000 pieces are queued, further pieces are
					// dropped.
					pieceQueue.offer(data);
				}
			});
			try {
				if(DebugLog.isEnabled()){
					DebugLog.verbose(TAG,"init:Transceiver.startWork pre");
				}
				getTransceiver().startWork();//打开接收器
				if(DebugLog.isEnabled()){
					DebugLog.verbose(TAG,"init:Transceiver.startWork post");
				}
				if(hadBeenPowered!=null&&hadBeenPowered!=false){
					ret=true;//已经上电完毕
				}else{
					// Sleeps deviceReadyWaitMs and discards whatever the freshly powered reader
					// sent meanwhile.
					ret=waitUntilReady();
				}
				if(DebugLog.isEnabled()){
					DebugLog.verbose(TAG,"init:WaitingAvalibleAfterPowerOn");
				}
			} catch (IOException e) {
				// An IOException from startWork leaves ret false, so the finally block rolls the
				// device back.
				e.printStackTrace();
			}
		} finally {
			// Also runs when waitUntilReady is interrupted; any failure stops the transceiver,
			// powers off and relinquishes, leaving the device ready for another init.
			if(ret){
				state=DeviceState.Inited;
			}else{
				getTransceiver().stopWork();
				state=DeviceState.Uninited;
				DeviceHub.getInstance().getDeviceBase().powerOff();
				DeviceHub.getInstance().getDeviceBase().relinquish();
			}
		}
		if(DebugLog.isEnabled()){
			DebugLog.verbose(TAG,"init:return:"+ret);
		}
		return ret;
	}
	
	@Override
	public synchronized void uninit() {
		if(DebugLog.isEnabled()){
			DebugLog.debug(TAG,"uninit");
		}
		// uninit on an Uninited device is a no-op.
		if(getState()==DeviceState.Uninited){
			return ;
		}
		state=DeviceState.Uniniting;
		pieceQueue.clear();
		getTransceiver().stopWork();
		// A true result leaves the power on for the facade to handle later; the device is
		// relinquished either way.
		boolean delayBoolean=DelayPowerDownClientFacade.getInstance().notifyPowerDownDelay();
		if(delayBoolean==false){//不需要延时下电:立即下电
			DeviceHub.getInstance().getDeviceBase().powerOff();
		}
		DeviceHub.getInstance().getDeviceBase().relinquish();
		state=DeviceState.Uninited;
	}
	
	@Override
	public synchronized void waitMinInterval(){
		// Example: with minScanIntervalMs 500 and the last piece 200 ms ago, time2Sleep is 300;
		// before any piece lastBarcodeTimeMs is 0, so the gap equals the uptime and no sleep
		// happens.
		long gap2lastestBarcode=SystemClock.elapsedRealtime()-lastBarcodeTimeMs;
		long time2Sleep=getMinInterval()-gap2lastestBarcode;
		if(time2Sleep>0){
			SystemClock.sleep(time2Sleep);
		}
		try {
			// A failed write is only printed, so the caller cannot tell it failed.
			getTransceiver().send(new byte[]{});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public synchronized void stopScan() {
		try {
			// Same empty write as waitMinInterval; an IOException is printed and not rethrown.
			getTransceiver().send(new byte[]{});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public ScanResult readBarcode() throws InterruptedException {
		ScanResult ret;
		// Waits up to maxBarcodeWaitMs for the first piece; a timeout returns null.
		byte[] bs=readPiece(maxBarcodeWaitMs);
		if(bs==null){
			ret=null;
		}else{
			// First use of ScanModelAltConfig happens here and runs its static selection, which
			// fails if no entry matches; entries with no threshold take the first piece as the
			// whole barcode.
			if(ScanModelAltConfig.getCurrent().getPieceDelayThreshold()==null){
				ret=ScanResult.ScanResultFactory.fromBytes(bs);
			}else{
				int maxLengthPerRead=ScanModelAltConfig.getCurrent().getPieceDelayThreshold();
				int maxTimePerRead=ScanModelAltConfig.getCurrent().getPieceDelayTimeout();
				// A piece shorter than the threshold is complete; one at or above it may be split,
				// so later pieces are joined.
				if(bs.length<maxLengthPerRead){
					ret=ScanResult.ScanResultFactory.fromBytes(bs);
				}else{
					//超长了，检查是否有后续的数据
					ByteUtils.ByteAccumulator bb=ByteUtils.newAccumulator();
					bb.append(bs);
					// Each further piece is awaited up to the timeout; the loop ends on a timeout
					// or on the first short piece, which is kept. Example: threshold 34, timeout
					// 60, pieces of 34, 34 and 10 bytes give one 78-byte result.
					for(;;){
						bs=readPiece(maxTimePerRead);
						if(bs==null){
							break;
						}else{
							if(bs.length>=maxLengthPerRead){
								bb.append(bs);
							}else{
								bb.append(bs);
								break;
							}
						}
					}
					ret=ScanResult.ScanResultFactory.fromBytes(bb.toByteArray());
				}
			}
		}
		return ret;
	}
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
		return minScanIntervalMs;
	}

	@Override
	public DeviceState getState() {
		return state;
	}

	@Override
	public ScannerModel getModel(){
		return ScannerModel.BarcodeScannerModelUnknown;
	}
	
	//==========================  保护和私有方法和成员     ==========================================
	private static final String TAG="BarcodeModelAbstract";

	/**
	 * Per-product piece-joining limits: each entry lists products, reader models, a length
	 * threshold in bytes and a per-piece wait in ms.
	 */
	private enum ScanModelAltConfig{
		Item0(new ProductModel[]{ProductModel.ST308,ProductModel.ST907,ProductModel.ST917Os51WithoutSeiralportExpander},
				new BarcodeModel[]{BarcodeModel.TriggedByPin,BarcodeModel.MotorolaSE655,BarcodeModel.MotorolaSE955,BarcodeModel.HoneywellN3680,BarcodeModel.HoneywellN4313,BarcodeModel.NewLandEm3070,BarcodeModel.NewLandEm3096,BarcodeModel.MindeouE966,BarcodeModel.ZebraEm1350,BarcodeModel.NewLandEm3096_115200},
				null,
				null),
		Item1(new ProductModel[]{ProductModel.ST917Os44WithSeiralportExpander,ProductModel.ST917Os51WithSeiralportExpander},
				new BarcodeModel[]{BarcodeModel.TriggedByPin,BarcodeModel.MotorolaSE655,BarcodeModel.MotorolaSE955,BarcodeModel.HoneywellN3680,BarcodeModel.HoneywellN4313,BarcodeModel.NewLandEm3070,BarcodeModel.NewLandEm3096,BarcodeModel.MindeouE966,BarcodeModel.ZebraEm1350,BarcodeModel.NewLandEm3096_115200},
				34,
				60),
		Item2(new ProductModel[]{ProductModel.ST908Os44,ProductModel.ST908Os51},
				new BarcodeModel[]{BarcodeModel.TriggedByPin,BarcodeModel.MotorolaSE655,BarcodeModel.MotorolaSE955,BarcodeModel.HoneywellN3680,BarcodeModel.HoneywellN4313,BarcodeModel.NewLandEm3070,BarcodeModel.NewLandEm3096,BarcodeModel.MindeouE966,BarcodeModel.ZebraEm1350},
				34,
				200),
		Item3(new ProductModel[]{ProductModel.ST927,ProductModel.ST907V60,ProductModel.S917Os81Qingdao,ProductModel.S917Os81Qingdao_HaixinDevice},
				new BarcodeModel[]{BarcodeModel.TriggedByPin,BarcodeModel.MotorolaSE655,BarcodeModel.MotorolaSE955,BarcodeModel.HoneywellN3680,BarcodeModel.HoneywellN4313,BarcodeModel.NewLandEm3070,BarcodeModel.NewLandEm3096,BarcodeModel.MindeouE966,BarcodeModel.ZebraEm1350,BarcodeModel.NewLandEm3096_115200},
				130,
				250),
		Item4(new ProductModel[]{ProductModel.ST908Os44,ProductModel.ST908Os51},
				new BarcodeModel[]{BarcodeModel.NewLandEm3096_115200},
				60,
				100);
		//===================================================
		private final ProductModel[] products;
		private final BarcodeModel[] models;
		private final Integer pieceDelayThreshold;
		private final Integer pieceDelayTimeOut;
		//===================================================
		private ScanModelAltConfig(ProductModel[] products,BarcodeModel[] models,Integer pieceDelayThreshold,Integer pieceDelayTimeOut){
			// Lists must be non-empty without nulls, and threshold and timeout must be both null
			// or both set.
			Check.checkArgument(products!=null&&products.length!=0);
			for(ProductModel p:products){
				Check.checkArgument(p!=null);
			};

			Check.checkArgument(models!=null&&models.length!=0);
			for(BarcodeModel m:models){
				Check.checkArgument(m!=null);
			}

			if(pieceDelayThreshold==null){
				Check.checkArgument(pieceDelayTimeOut==null,"threshold==null,but timeout!=null,is meaningless");
			}
			if(pieceDelayThreshold!=null){
				Check.checkArgument(pieceDelayTimeOut!=null,"threshold!=null,but timeout==null,is meaningless");
			}

			this.products=products;
			this.models=models;
			this.pieceDelayThreshold=pieceDelayThreshold;
			this.pieceDelayTimeOut=pieceDelayTimeOut;
		}

		public final Integer getPieceDelayThreshold(){
			return pieceDelayThreshold;
		}
		public final Integer getPieceDelayTimeout(){
			return pieceDelayTimeOut;
		}
		//===================================================
		private static final ScanModelAltConfig current;
		static{
			ScanModelAltConfig crrtCfg=null;
			// The labelled break leaves only the product loop, so later entries are still checked
			// and the last entry matching both product and reader wins; ST908Os44 with
			// NewLandEm3096_115200 gets Item4, other readers on it Item2.
			for(ScanModelAltConfig cfg:ScanModelAltConfig.values()){
				crrtCfg:
				for(ProductModel p:cfg.products){
					if(DeviceHub.getInstance().getProduct()==p){
						if(containsCurrentModel(cfg.models)){
							crrtCfg=cfg;
							break crrtCfg;
						}
					}
				}
			}
			current=crrtCfg;
			// With no match, class initialisation fails here.
			Check.checkState(current!=null,"current product has not been specifed");
			DebugLog.info(TAG,"当前的配置时间  pieceDelayThreshold->"+current.pieceDelayThreshold+" pieceDelayTimeOut->"+current.pieceDelayTimeOut);

		}
		/**
		 * True when the reader model reported by the device base appears in the array.
		 */
		private static boolean containsCurrentModel(BarcodeModel[] models2) {
			boolean ret=false;
			for(BarcodeModel model : models2){
				if(DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()==model){
					ret=true;
					break;
				}
			}
			return ret;
		}
		public static final ScanModelAltConfig getCurrent(){
			return current;
		}
		//===================================================
	}



	/**
	 * Volatile because the listener callback writes it while waitMinInterval reads it.
	 */
	private volatile long lastBarcodeTimeMs=0;
	protected int deviceReadyWaitMs;//条形码software启动时间
	protected int maxBarcodeWaitMs;//触发后等待条形码读完时间
	protected int minScanIntervalMs;//条形码每次扫描的间隔
	/**
	 * Inner class, so each setter writes the enclosing device's fields and takes effect at the
	 * next wait or read.
	 */
	public class ScanTuningAlt implements BarcodeTimingConfig{
		@Override
		public int  getMinInterval() {
			return minScanIntervalMs;
		}
		@Override
		public void setMinInterval(int v) {
			minScanIntervalMs=v;
		}
		@Override
		public int  getMaxWaitTime() {
			return maxBarcodeWaitMs;
		}
		@Override
		public void setMaxWaitTime(int v) {
			maxBarcodeWaitMs=v;
		}
		@Override
		public int  getReadyWait() {
			return deviceReadyWaitMs;
		}
		@Override
		public void setReadyWait(int v) {
			deviceReadyWaitMs=v;
		}
	}
	private final ScanTuningAlt tuning=new ScanTuningAlt();
	public ScanTuningAlt getTuning(){
		return tuning;
	}

	/**
	 * All three arguments are in milliseconds.
	 */
	ScanModelAlt(int waitTimeForDeviceReadyAfterPowerOn,int maxTimeWaitingForBarcodeAfterTrig,int minTimeBetweenScanningByMs){
		deviceReadyWaitMs=waitTimeForDeviceReadyAfterPowerOn;
		maxBarcodeWaitMs=maxTimeWaitingForBarcodeAfterTrig;
		minScanIntervalMs=minTimeBetweenScanningByMs;
	}

	//从队列中取一段数据,最多等待timeByMs毫秒
	private final byte[] readPiece(int timeByMs) throws InterruptedException {
		// Returns null when nothing arrives within timeByMs.
		byte[] ret=pieceQueue.poll(timeByMs,TimeUnit.MILLISECONDS);
		if(ret!=null){
			if(DebugLog.isEnabled()){
				DebugLog.verbose(TAG,"BarcodeScanner:BarcodeScannerModuleAbstract:getDataPiece:length="+(ret==null?0:ret.length));
			}
		}
		return ret;
	}

	/**
	 * Fair and bounded to 1000 pieces; filled by the listener, drained by readBarcode, and cleared
	 * on init, uninit, clearBuffer and after the ready wait.
	 */
	private final ArrayBlockingQueue<byte[]> pieceQueue = new ArrayBlockingQueue<byte[]>(1000,true);
	private Transceiver transceiver=Transceiver.create(5L,
			DeviceHub.getInstance().getDeviceBase().getSerialPortName(),
			DeviceHub.getInstance().getDeviceBase().getBaudRate());
	protected final Transceiver getTransceiver(){
		return transceiver;
	}

	private DeviceState state=DeviceState.Uninited;
	/**
	 * Always returns true; the sleep is the only readiness check.
	 */
	protected final boolean waitUntilReady() throws InterruptedException, IOException{
		Thread.sleep(deviceReadyWaitMs);
		pieceQueue.clear();
		return true;
	}
}
