/*
 * Static helper in which null is the only invalid response; a response's data and error are not
 * examined.
 */
package com.ralvivan.iot.support.barcode.se4750.transport.utils;

import com.ralvivan.iot.support.barcode.se4750.transport.bean.ResponseData;

/**
 * Whether a reply came: a reply carrying an error is thrown before it gets here.
 */
public final class ResponseChecker {
    private ResponseChecker() {
    }

    public static boolean isValid(ResponseData response) {
        return response != null;
    }
}
