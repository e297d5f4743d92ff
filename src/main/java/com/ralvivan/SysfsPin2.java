/*
 * Names each controllable sysfs node by a base directory and a relative name, and switches it
 * through a SysfsPin node built once per constant. getPath returns the node's full path.
 * getShortName returns the relative part, which PowerPinCounter also uses for its counter name and
 * log lines.
 */
package com.ralvivan;

import com.ralvivan.PppoeControl.Pin;

public enum SysfsPin2 implements Pin {
    encrypt_on("/sys/", "encrypt_ctrl/encrypt_on"),
    xt_ldo_bb_en("/sys/", "devices/soc/soc:xt_dev/xt_ldo_bb_en"),
    xt_gpio_bb2("/sys/", "devices/soc/soc:xt_dev/xt_gpio_bb2"),
    xt_gpio_bb3("/sys/", "devices/soc/soc:xt_dev/xt_gpio_bb3"),
    xt_switch_vbat_1A5_en("/sys/", "devices/soc/soc:xt_dev/xt_switch_vbat_1A5_en"),
    rfid_on("/sys/", "rfid_ctrl/rfid_on"),
    xt_usb_dcdc_2A5_en("/sys/", "devices/soc/soc:xt_dev/xt_usb_dcdc_2A5_en"),
    xt_usb_switch("/sys/", "devices/soc/soc:xt_dev/xt_usb_switch"),
    xt_demo_otg_en("/sys/", "devices/soc/soc:xt_dev/xt_demo_otg_en");

    private static final String SYS_PATH = "/sys/";

    SysfsPin2(String path, String shortName) {
        this.shortName = shortName;
        node = SysfsPin.create(path, shortName);
    }

    private final String shortName;
    private final SysfsPin node;

    @Override
    public String getPath() {
        return node.getFullPath();
    }

    public String getShortName() {
        return shortName;
    }

    public void powerOn() {
        node.setEnabled(true);
    }

    public void powerOff() {
        node.setEnabled(false);
    }

}
