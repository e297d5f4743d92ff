package com.ralvivan;

/**
 * All tty ports.
 */
enum TtyPort {

    ttyHSL0("/dev/ttyHSL0"),

    /**
     * UhfHandle2 reports this port as its port name.
     */
    ttyHSL1("/dev/ttyHSL1"),

    ttyHSL2("/dev/ttyHSL2"),

    ttyHSL3("/dev/ttyHSL3");

    /**
     * Tty port path,like /dev/ttyHSL1.
     *
     * @return Tty port path.
     */
    public final String getPath() {
        return devicePath;
    }

    private final String devicePath;

    TtyPort(String path) {
        devicePath = path;
    }
}
