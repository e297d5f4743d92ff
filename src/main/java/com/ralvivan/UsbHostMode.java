/*
 * Sets the USB host pin to "1" for Otg or "0" for Device and reads it back, trimming first so a
 * trailing newline still matches. Unrecognized text throws IllegalStateException rather than
 * falling back to a default.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbHostMode {
    Otg("1"),
    Device("0");
    private static final String LOG_TAG = "UsbHost";
    private final String value;

    private UsbHostMode(String value) {
        this.value = value;
    }

    static void writeMode(UsbHostMode v) throws IOException {
        PinIo.writePin(UsbControlPin.host.getValue(), v.value);
    }

    static UsbHostMode readMode() throws IOException {
        final UsbHostMode ret;
        final String v = PinIo.readPin(UsbControlPin.host.getValue()).trim();
        if (v.equals(Otg.value)) {
            DebugLog.info(LOG_TAG, "host mode :Otg");
            ret = Otg;
        } else if (v.equals(Device.value)) {
            DebugLog.info(LOG_TAG, "host mode :Device");
            ret = Device;
        } else {
            throw new IllegalStateException("usb host unknown content:" + v);
        }
        return ret;
    }
}
