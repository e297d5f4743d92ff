/*
 * Exposes each control attribute under the xt_dev sysfs directory as a PppoeControl.Pin, with
 * enable and disable passed through to its SysfsPin.
 */
package com.ralvivan;

public enum XtDevPin implements PppoeControl.Pin {
    gpio_bb2("gpio_bb2"),
    gpio_bb3("gpio_bb3"),
    gpio_fb2("gpio_fb2"),
    gpio_fb3("gpio_fb3"),
    gpio_ir2("gpio_ir2"),
    gpio_ir3("gpio_ir3"),
    ldo_bb_en("ldo_bb_en"),
    ldo_fb_en("ldo_fb_en"),
    ldo_ir_enable("ldo_ir_enable"),
    ldo_uart_en("ldo_uart_en"),
    pwen_6900("pwen_6900"),
    switch_vbat_enable("switch_vbat_enable"),
    rfid_en("rfid_en"),
    uart_sel_en("uart_sel_en"),
    /**
     * The constant name need not match the attribute: scan_trig_xt maps to scan_trig and scan_in
     * maps to scan_in_en, and getShortName returns the attribute name.
     */
    scan_trig_xt("scan_trig"),
    scan_in("scan_in_en");
    private final static String BASE_PATH = "/sys/devices/soc/soc:xt_dev/";
    private final SysfsPin handle;
    private final String shortName;

    private XtDevPin(String shortName) {
        this.shortName = shortName;
        this.handle = SysfsPin.create(BASE_PATH, shortName);
    }

    @Override
    public String getPath() {
        return this.handle.getFullPath();
    }

    public String getShortName() {
        return this.shortName;
    }

    public void enable() {
        this.handle.setEnabled(true);
    }

    public void disable() {
        this.handle.setEnabled(false);
    }
}
