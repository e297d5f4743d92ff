/*
 * Names sysfs control pins for the scanner, encryption and cgp blocks. Each constant builds a
 * SysfsPin from a base directory and a relative name, and powerOn and powerOff set that pin
 * enabled or disabled.
 */
package com.ralvivan;

public enum GpioPin implements PppoeControl.Pin {
    // @formatter:off
    uartscanner_on              ("/sys/", "uartscanner_ctrl/uartscanner_on"),
    uartscanner_trig            ("/sys/", "uartscanner_ctrl/uartscanner_trig"),

    encrypt_on                  ("/sys/", "encrypt_ctrl/encrypt_on"),
    encrypt_rst                 ("/sys/", "encrypt_ctrl/encrypt_rst"),

    cgp_cg1                     ("/sys/", "cgp_ctrl/cgp_cg1"),
    cgp_cg2                     ("/sys/", "cgp_ctrl/cgp_cg2"),
    cgp_cg3                     ("/sys/", "cgp_ctrl/cgp_cg3"),
    cgp_cg4                     ("/sys/", "cgp_ctrl/cgp_cg4"),
    cgp_on                      ("/sys/", "cgp_ctrl/cgp_on"),
    cgp_switch_vbat             ("/sys/", "cgp_ctrl/cgp_switch_vbat"),
    cgp_uart_switch             ("/sys/", "cgp_ctrl/cgp_uart_switch"),
    cgp_usb_switch              ("/sys/", "cgp_ctrl/cgp_usb_switch"),
    cgp_vbus_5v                 ("/sys/", "cgp_ctrl/cgp_vbus_5v"),

    ;
   // @formatter:on


    private final SysfsPin control;
    private final String shortName;

    private GpioPin(String path, String shortName) {
        this.shortName = shortName;
        // The pin is created once per constant when the enum class initializes.
        this.control = SysfsPin.create(path, shortName);
    }

    @Override
    public String getPath() {
        // Returns the SysfsPin's full path, built from the base and the short name, for example
        // "/sys/" with "uartscanner_ctrl/uartscanner_on".
        return this.control.getFullPath();
    }

    public String getShortName() {
        return shortName;
    }

    public void powerOn() {
        this.control.setEnabled(true);
    }

    public void powerOff() {
        this.control.setEnabled(false);
    }

    private final static String SYS_PATH = "/sys/";
}
