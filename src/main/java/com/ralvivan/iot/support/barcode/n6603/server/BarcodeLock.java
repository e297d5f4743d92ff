/*
 * Holds the one owner socket of the n6603 engine for the whole process as a singleton. All access
 * is synchronized, and sockets are compared by identity, not by equals.
 */
package com.ralvivan.iot.support.barcode.n6603.server;

import android.net.LocalSocket;

/**
 * Which client connection holds the n6603 engine in this server process.
 */
final class BarcodeLock {
    private static final BarcodeLock INSTANCE = new BarcodeLock();
    private LocalSocket owner;

    static BarcodeLock getInstance() {
        return INSTANCE;
    }

    /**
     * A null socket matches when no one holds the engine.
     */
    synchronized boolean isLockedBy(LocalSocket socket) {
        return owner == socket;
    }

    /** Lets go if socket holds the engine; any other socket changes nothing. */
    synchronized void release(LocalSocket socket) {
        if (owner == socket) {
            owner = null;
        }
    }
}
