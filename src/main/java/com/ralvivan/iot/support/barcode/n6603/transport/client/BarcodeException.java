/*
 * Turns the int result id from a reply into the engine's ResultID constant.
 */
package com.ralvivan.iot.support.barcode.n6603.transport.client;

import com.hsm.barcode.HoneywellN6603;

/**
 * An error the n6603 engine raised on the server: its result id, or RESULT_ERR_EXCEPTION for an
 * error that has none.
 */
public class BarcodeException extends Exception {
    private final HoneywellN6603.DecoderException.ResultID resultID;

    BarcodeException(int resultId, String message) {
        super(message);
        HoneywellN6603.DecoderException.ResultID[] ids = HoneywellN6603.DecoderException.ResultID.values();
        // The id is used as an index into ResultID.values(), so both sides must share the enum's
        // declaration order. Any id outside 0 to length minus 1, such as -100, maps to
        // RESULT_ERR_EXCEPTION.
        this.resultID = resultId >= 0 && resultId < ids.length ? ids[resultId]
                : HoneywellN6603.DecoderException.ResultID.RESULT_ERR_EXCEPTION;
    }

    public HoneywellN6603.DecoderException.ResultID getResultID() {
        return resultID;
    }
}
