/*
 * Names the one serial port used by the LF and Uhf handles and sets its two wake lines, xt_uart_a
 * and xt_uart_b, from a two-bit WakeState. For example, ttysWk1 (1, 0) drives xt_uart_a high and
 * xt_uart_b low, and ttysWk0 drives both low.
 */
package com.ralvivan;

enum SerialPortSelector {

    ttyHSL1("/dev/ttyHSL1");

    private final String path;

    SerialPortSelector(String portPath) {
        this.path = portPath;
    }

    public final String getPath() {
        return path;
    }

    public void applyWakeState(WakeState place) {
        if (place == null)
            throw new IllegalArgumentException();
        GpioPin2.xt_uart_a.setEnabled(place.isFirstBitSet());
        GpioPin2.xt_uart_b.setEnabled(place.isSecondBitSet());
    }

    public static enum WakeState {
        ttysWk0(0, 0), ttysWk1(1, 0),
        ttysWk2(0, 1), ttysWk3(1, 1);

        private final int firstBit;
        private final int secondBit;

        /**
         * Bits other than 0 or 1 throw IllegalArgumentException during enum initialization.
         */
        WakeState(int firstBit, int secondBit) {
            if (firstBit != 0 && firstBit != 1)
                throw new IllegalArgumentException();
            if (secondBit != 0 && secondBit != 1)
                throw new IllegalArgumentException();
            this.firstBit = firstBit;
            this.secondBit = secondBit;
        }

        public boolean isFirstBitSet() {
            return firstBit == 1;
        }

        public boolean isSecondBitSet() {
            return secondBit == 1;
        }

    }


}
