/*
 * Each constant names one sysfs power node by a base directory plus a relative path, and switches
 * it through a SysfsPin created once per constant. powerOn writes true to that node and powerOff
 * writes false.
 */
package com.ralvivan;

/**
 * Sysfs control nodes that switch the power pins.
 */
public enum SystemPin implements PppoeControl.Pin {
    senter_gpio_3p3_en("/sys/", "senter_ctrl/senter_gpio_3p3_en"),

    senter_gpio_135("/sys/", "senter_ctrl/senter_gpio_135"),

    senter_gpio_22("/sys/", "senter_ctrl/senter_gpio_22"),

    senter_gpio_136("/sys/", "senter_ctrl/senter_gpio_136"),

    senter_gpio_23("/sys/", "senter_ctrl/senter_gpio_23"),

    senter_gpio_28("/sys/", "senter_ctrl/senter_gpio_28"),

    senter_vcc_3p3_en("/sys/", "senter_ctrl/senter_vcc_3p3_en"),

    senter_gps_en("/sys/", "senter_ctrl/senter_gps_en"),

    xt_uart_start("/sys/", "bus/i2c/devices/5-0018/xt_uart_start"),

    xt_scan_3v3_en("/sys/", "bus/i2c/devices/5-0018/xt_scan_3v3_en"),

    senter_vbatt_en("/sys/", "senter_ctrl/senter_vbatt_en"),

    senter_dc_in_en("/sys/", "senter_ctrl/senter_dc_in_en");

    private static final String SYS_PATH = "/sys/";

    private final PppoeControl.Pin.SysfsPin gpioNode;

    private final String relativePath;

    /**
     * shortName is kept as relativePath; CountedPin uses it in log text and in its counter node
     * name.
     */
    SystemPin(String path, String shortName) {
        relativePath = shortName;
        gpioNode = PppoeControl.Pin.SysfsPin.create(path, shortName);
    }

    @Override
    public String getPath() {
        // The full path comes from the SysfsPin, not from joining the two strings here.
        return gpioNode.getFullPath();
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void powerOn() {
        gpioNode.setEnabled(true);
    }

    public void powerOff() {
        gpioNode.setEnabled(false);
    }
}
