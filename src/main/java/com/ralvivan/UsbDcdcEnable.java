/*
 * Switches the USB DC-DC enable pin by writing "1" for On or "0" for Off. readState trims the file
 * text, logs the state and maps it to a constant; any other text throws IllegalStateException.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbDcdcEnable {
    On("1"),
    Off("0");

    private static final String LOG_TAG = "UsbDcdcEn";

    private final String value;

    private UsbDcdcEnable(String value) {
        this.value = value;
    }

    static void writeState(UsbDcdcEnable v) throws IOException {
        PinIo.writePin(UsbControlPin.dcdc_en.getValue(), v.value);
    }

    static UsbDcdcEnable readState() throws IOException {
        final UsbDcdcEnable ret;
        final String v = PinIo.readPin(UsbControlPin.dcdc_en.getValue()).trim();
        if (v.equals(On.value)) {
            DebugLog.info(LOG_TAG, "usb dcdc_en :On");
            ret = On;
        } else if (v.equals(Off.value)) {
            DebugLog.info(LOG_TAG, "usb dcdc_en :Off");
            ret = Off;
        } else {
            throw new IllegalStateException("usb dcdc_en unknown content:" + v);
        }
        return ret;
    }
}
