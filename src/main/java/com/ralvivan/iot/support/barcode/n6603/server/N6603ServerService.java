/*
 * Passes NAME to LocalSocketServerService and hands each client socket it is given to a new
 * LocalServerControl, which then listens on it.
 */
package com.ralvivan.iot.support.barcode.n6603.server;

import android.net.LocalSocket;

import com.ralvivan.LocalSocketServerService;

/**
 * Hosts the n6603 scanner server: listens on the local socket its client connects to (the name is
 * the action that starts this service) and serves each connection with a LocalServerControl.
 */
public class N6603ServerService extends LocalSocketServerService {
    /**
     * The same string as LocalClientControl.SOCKET_NAME, the address the n6603 client connects to.
     */
    static final String NAME = "com.ralvivan.support.iot.barcode.n6603.server.remote.node";

    public N6603ServerService() {
        super(NAME, "N6603ServerService");
    }

    @Override
    protected void serve(LocalSocket client) {
        new LocalServerControl(this, client).startListening();
    }
}
