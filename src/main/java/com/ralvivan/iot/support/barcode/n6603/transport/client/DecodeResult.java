/*
 * Plain holder that waitForDecodeTwo fills from the reply bundle's entries of the same names.
 */
package com.ralvivan.iot.support.barcode.n6603.transport.client;

/**
 * One decode as the n6603 server reports it; codeId 0 means nothing was decoded.
 */
public class DecodeResult {
    public byte codeId;
    public String barcodeData;
    public int length;
    public byte[] byteBarcodeData;
}
