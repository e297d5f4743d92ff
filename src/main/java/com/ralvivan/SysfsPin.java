/*
 * Names each hardware pin by a path relative to /sys/ and switches it through a
 * PppoeControl.Pin.SysfsPin built from that root and path. getPath returns the wrapped object's
 * full path, while getShortName returns the relative part, which PowerPin uses in log lines and
 * counter names.
 */
package com.ralvivan;

public enum SysfsPin implements PppoeControl.Pin {
    encrypt_on("/sys/", "encrypt_ctrl/encrypt_on"),
    xt_ldo_bb_en("/sys/", "bus/i2c/devices/6-0034/ldo_bb_en"),
    xt_gpio_bb2("/sys/", "devices/soc/soc:xt_dev/xt_gpio_bb2"),
    xt_gpio_bb3("/sys/", "devices/soc/soc:xt_dev/xt_gpio_bb3"),
    xt_switch_vbat_1A5_en("/sys/", "devices/soc/soc:xt_dev/xt_switch_vbat_1A5_en"),
    rfid_on("/sys/", "rfid_ctrl/rfid_on"),
    xt_usb_dcdc_2A5_en("/sys/", "devices/soc/soc:xt_dev/xt_usb_dcdc_2A5_en"),
    xt_usb_switch("/sys/", "devices/soc/soc:xt_dev/xt_usb_switch"),
    xt_demo_otg_en("/sys/", "devices/soc/soc:xt_dev/xt_demo_otg_en");

    private static final String SYSFS_ROOT = "/sys/";
    private final String shortName;
    private final PppoeControl.Pin.SysfsPin sysfsPin;

    /**
     * The first argument is the root directory for every constant, and the second becomes both the
     * short name and the relative path.
     */
    SysfsPin(String path, String shortName) {
        this.shortName = shortName;
        this.sysfsPin = PppoeControl.Pin.SysfsPin.create(path, shortName);
    }

    @Override
    public String getPath() {
        return sysfsPin.getFullPath();
    }

    public String getShortName() {
        return shortName;
    }

    public void powerOn() {
        sysfsPin.setEnabled(true);
    }

    public void powerOff() {
        sysfsPin.setEnabled(false);
    }



}
