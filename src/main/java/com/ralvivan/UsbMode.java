/*
 * Stores the USB control mode in the mode pin, "0" for Auto and "1" for Manual; readMode trims the
 * text and throws IllegalStateException on anything else. UsbVbusEnable depends on reading Manual
 * here.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbMode {
    Auto("0"),
    Manual("1");

    private final String value;

    private UsbMode(String value) {
        this.value = value;
    }

    static void writeMode(UsbMode v) throws IOException {
        PinIo.writePin(UsbControlPin.mode.getValue(), v.value);
    }

    static UsbMode readMode() throws IOException {
        final UsbMode ret;
        final String v = PinIo.readPin(UsbControlPin.mode.getValue()).trim();
        if (v.equals(Auto.value)) {
            ret = Auto;
        } else if (v.equals(Manual.value)) {
            ret = Manual;
        } else {
            throw new IllegalStateException("usb mode unknown content:" + v);
        }
        return ret;
    }
}
