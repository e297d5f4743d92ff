/*
 * Passes NAME to LocalSocketServerService and hands each client socket it is given to a new
 * LocalServerControl, which then listens on it.
 */
package com.ralvivan.iot.support.barcode.se4750.server;

import android.net.LocalSocket;

import com.ralvivan.LocalSocketServerService;

/**
 * Hosts the se4750 scanner server: listens on the local socket its client connects to (the name is
 * the action that starts this service) and serves each connection with a LocalServerControl.
 */
public class Se4750ServerService extends LocalSocketServerService {
    /**
     * A client has to connect to exactly this string to reach this service; it differs from the
     * n6603 server's NAME.
     */
    static final String NAME = "com.ralvivan.support.iot.barcode.se4750.server.remote.node";

    public Se4750ServerService() {
        super(NAME, "Se4750ServerService");
    }

    @Override
    protected void serve(LocalSocket client) {
        new LocalServerControl(this, client).startListening();
    }
}
