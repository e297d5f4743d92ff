/*
 * Names each serial device node on the board and holds its /dev path, which getPath returns
 * unchanged.
 */
package com.ralvivan;

enum TtyPort2 {
    ttyHSL1("/dev/ttyHSL1"),
    ttyXRM0_FarIr_Lf("/dev/ttyXRM0"),
    ttyXRM1_InfraredThermometer("/dev/ttyXRM1"),
    ttyHSL0_JecketAsUhf("/dev/ttyHSL0"),
    ttyHSL2_Barcode("/dev/ttyHSL2"),
    ttyHSL3_Fb("/dev/ttyHSL3");
    private final String path;

    public final String getPath() {
        return path;
    }

    private TtyPort2(String path) {
        this.path = path;
    }
}
