/*
 * Builds immutable serial port configurations through the two create factories, since the
 * constructor is private. The three-argument create leaves the frame parts null. Only path and
 * baud rate have getters, and toString shows every field.
 */
package com.ralvivan.support.util;

/**
 * A serial port as a module hands it out: its device path, speed, open flags and frame.
 */
public final class SerialPort {
    private SerialPort() {
    }

    public static final class Config {
        private final String path;
        private final int baudRate;
        private final int flags;
        private final SerialOptions.Settings.CharSize charSize;
        private final SerialOptions.Settings.Parity parity;
        private final SerialOptions.Settings.StopBits stopBits;

        private Config(String path, int baudRate, int flags, SerialOptions.Settings.CharSize charSize,
                       SerialOptions.Settings.Parity parity, SerialOptions.Settings.StopBits stopBits) {
            this.path = path;
            this.baudRate = baudRate;
            this.flags = flags;
            this.charSize = charSize;
            this.parity = parity;
            this.stopBits = stopBits;
        }

        public static Config create(String path, int baudRate, int flags) {
            // The same as the full create with charSize, parity and stopBits all null.
            return new Config(path, baudRate, flags, null, null, null);
        }

        /** A null frame part means the port's default. */
        public static Config create(String path, int baudRate, int flags, SerialOptions.Settings.CharSize charSize,
                                    SerialOptions.Settings.Parity parity, SerialOptions.Settings.StopBits stopBits) {
            return new Config(path, baudRate, flags, charSize, parity, stopBits);
        }

        public String getPath() {
            return path;
        }

        public int getBaudRate() {
            return baudRate;
        }

        @Override
        public String toString() {
            // Null frame parts print as "null"; for example, create("/dev/ttyS1", 9600, 0) gives
            // "/dev/ttyS1 9600 flags 0 null null null".
            return path + " " + baudRate + " flags " + flags + " " + charSize + " " + parity + " " + stopBits;
        }
    }
}
