/*
 * Grants the se4750 reader to one client socket at a time for the whole process. All access is
 * synchronized on the singleton, and sockets are compared by identity.
 */
package com.ralvivan.iot.support.barcode.se4750.server;

import android.net.LocalSocket;

/**
 * Which client connection holds the se4750 reader in this server process; others are refused.
 */
final class BarcodeReaderLock {
    private static final BarcodeReaderLock INSTANCE = new BarcodeReaderLock();
    private LocalSocket owner;

    static BarcodeReaderLock getInstance() {
        return INSTANCE;
    }

    synchronized boolean tryLock(LocalSocket socket) {
        if (owner == null) {
            owner = socket;
        }
        // True for the socket that now holds the reader, whether it just took it or already had
        // it. For example, while A holds it, tryLock(B) returns false and leaves A as the owner.
        return owner == socket;
    }

    synchronized boolean isLockedBy(LocalSocket socket) {
        return owner == socket;
    }

    /** Lets go if socket holds the reader; any other socket changes nothing. */
    synchronized void unlock(LocalSocket socket) {
        if (owner == socket) {
            owner = null;
        }
    }
}
