/*
 * Writes and reads the USB VBUS enable pin, "1" for On and "0" for Off, with the text trimmed
 * before matching on read.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbVbusEnable {
    Off("0"),
    On("1");

    private final String value;

    private UsbVbusEnable(String value) {
        this.value = value;
    }

    static void writeVbus(UsbVbusEnable v) throws IOException {
        // The mode pin is read first, and the write is refused with IllegalStateException unless
        // the mode is Manual, so callers set UsbMode.Manual beforehand. A failed read here
        // propagates as IOException.
        if (UsbMode.readMode() != UsbMode.Manual) {
            throw new IllegalStateException("usb mode must be manual mode");
        }
        PinIo.writePin(UsbControlPin.vbus_en.getValue(), v.value);
    }

    static UsbVbusEnable readVbus() throws IOException {
        final UsbVbusEnable ret;
        final String v = PinIo.readPin(UsbControlPin.vbus_en.getValue()).trim();
        if (v.equals(On.value)) {
            ret = On;
        } else if (v.equals(Off.value)) {
            ret = Off;
        } else {
            throw new IllegalStateException("usb vbusEn unknown content:" + v);
        }
        return ret;
    }
}
