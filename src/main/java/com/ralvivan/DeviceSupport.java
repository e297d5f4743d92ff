/*
 * Reports whether this product has a barcode device by asking DeviceHub.
 */
package com.ralvivan;

/**
 * What this device has.
 */
final class DeviceSupport {
    private DeviceSupport() {
    }

    /** Whether the product has a barcode device: a product with a driver. */
    static boolean isScannerSupported() {
        try {
            return DeviceHub.getInstance().getDeviceBase() != null;
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }
}
