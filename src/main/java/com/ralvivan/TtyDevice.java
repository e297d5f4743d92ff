/*
 * Maps each serial device used by the module handles to its fixed path under /dev.
 */
package com.ralvivan;

enum TtyDevice {
    ttyMSM0("/dev/ttyMSM0"),
    ttyMSM1("/dev/ttyMSM1"),
    ttyMSM2_Jecket("/dev/ttyMSM2"),
    ttyXRM0_Rfid("/dev/ttyXRM0");


    private final String path;

    public final String getPath() {
        return path;
    }

    TtyDevice(String path) {
        this.path = path;
    }
}
