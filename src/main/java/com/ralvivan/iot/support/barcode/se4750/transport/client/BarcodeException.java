/*
 * Wraps the throwable from a reply as the cause, so getCause returns the server's error.
 */
package com.ralvivan.iot.support.barcode.se4750.transport.client;

/**
 * An error the se4750 engine raised on the server, as its client hands it on.
 */
public class BarcodeException extends Exception {
    public BarcodeException(Throwable cause) {
        super(cause);
    }
}
