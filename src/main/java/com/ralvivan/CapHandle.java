/*
 * Scanner module handle whose powerOn always throws UnsupportedOperationException, whose powerOff
 * does nothing, and which supplies no serial port config. Use is still guarded through the
 * FingerPrint power function: obtain and relinquish check the current obtained state before
 * delegating to it.
 */
package com.ralvivan;

import com.ralvivan.DeviceHub.LfDeviceHolder.ScannerModule;
import com.ralvivan.DeviceHub.PowerType;
import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class CapHandle extends ScannerModule {


	@Override
	public SerialPort.Config getSerialPortConfig() {
		// Callers get null here rather than a config object.
		return null;
	}

	@Override
	public synchronized void powerOn() {
		throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
	}

	@Override
	public synchronized void powerOff() {
		
	}




	@Override
	public synchronized Set<PowerType> obtain() {
		Check.checkState(!isObtained(), "FingerPrint want to obtain but had obtained here");
		return PowerFunction.FingerPrint.obtain();
	}

	@Override
	public synchronized void relinquish() {
		Check.checkState(isObtained(), "FingerPrint want to relinquish but not obtained here");
		PowerFunction.FingerPrint.relinquish();
	}

	@Override
	public synchronized boolean isObtained() {
		return PowerFunction.FingerPrint.isObtained();
	}


}
