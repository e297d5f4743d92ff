/*
 * Resolves each USB control pin to a sysfs attribute under one of two I2C device directories, bus
 * 5 or bus 3, chosen separately for each pin when the enum class initializes.
 */
package com.ralvivan;

import java.io.File;

enum UsbControlPin {
    host("host"),
    channel("channel"),
    mode("mode"),
    vbus_en("vbus_en"),
    dcdc_en("dcdc_en");

    private static final String LOG_TAG = "UsbControl";

    //0x2d
    private final static String I2C_BUS_5_PATH = "/sys/bus/i2c/devices/5-002d/";
    //0x2d
    private final static String I2C_BUS_3_PATH = "/sys/bus/i2c/devices/3-002d/";

    private final File file5;
    private final File file3;
    private final PppoeControl.Pin.SysfsPin pin;

    private UsbControlPin(String shortName) {
        file5 = new File(I2C_BUS_5_PATH, shortName);
        file3 = new File(I2C_BUS_3_PATH, shortName);
        // Exactly one of the two files must exist. If both or neither do, the constructor throws,
        // the enum fails to initialize, and every later use of UsbControlPin fails too.
        if (file5.exists() == file3.exists()) {
            throw new IllegalStateException("file1 and file2 all not exist or all exist");
        }
        final String path;
        if (file5.exists()) {
            path = I2C_BUS_5_PATH;
            DebugLog.debug(LOG_TAG, "usb pin path1");
        } else if (file3.exists()) {
            path = I2C_BUS_3_PATH;
            DebugLog.debug(LOG_TAG, "usb pin path2");
        } else {
            throw new IllegalStateException();
        }
        // The choice is fixed at this point; a file that appears or vanishes later is not checked
        // again.
        pin = PppoeControl.Pin.SysfsPin.create(path, shortName);
    }

    /**
     * Returns the full sysfs path of this pin.
     */
    synchronized public String getValue() {
        return pin.getFullPath();
    }
}
