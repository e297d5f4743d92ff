/*
 * Namespaces for the frame enums, each of which holds the few choices offered; the private
 * constructors keep both holders from being instantiated.
 */
package com.ralvivan.support.util;

/**
 * The frame of a serial line: character size, parity and stop bits.
 */
public final class SerialOptions {
    private SerialOptions() {
    }

    public static final class Settings {
        private Settings() {
        }

        public enum CharSize {
            CSize8
        }

        public enum Parity {
            Non, Event
        }

        public enum StopBits {
            StopBits1
        }
    }
}
