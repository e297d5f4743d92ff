/*
 * Declares how DeviceListener callbacks are added and removed, with timeout listeners kept apart
 * from ordinary ones.
 */
package com.ralvivan;

public interface BarcodeListener {
    void addListener(final DeviceListener barcodeListener);

    void removeListener(final DeviceListener barcodeListener);

    void addTimeoutListener(final DeviceListener barcodeListener);

    void removeTimeoutListener(final DeviceListener barcodeListener);
}
