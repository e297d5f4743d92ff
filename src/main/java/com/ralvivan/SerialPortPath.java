/*
 * Maps each named serial port to its fixed device node path, returned by getPath.
 */
package com.ralvivan;

enum SerialPortPath {

	ttyMSM0("/dev/ttyMSM0"),
	ttyMSM1("/dev/ttyMSM1"),
	ttyMSM2_Jecket("/dev/ttyMSM2"),
	ttyXRM0_Rfid("/dev/ttyXRM0")
			;

	private final String path;

	public final String getPath() {
		return path;
	}

	private SerialPortPath(String path) {
		this.path = path;
	}
}
