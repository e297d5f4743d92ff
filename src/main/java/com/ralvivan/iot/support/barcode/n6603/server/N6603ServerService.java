package com.ralvivan.iot.support.barcode.n6603.server;

import android.app.Service;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.IBinder;

import com.ralvivan.DebugLog;

import java.io.IOException;

/**
 * Hosts the n6603 scanner server: listens on the local socket its client connects to (the name is
 * the action that starts this service) and serves each connection with a LocalServerControl.
 */
public class N6603ServerService extends Service {
    static final String NAME = "com.ralvivan.support.iot.barcode.n6603.server.remote.node";
    private static final String TAG = "N6603ServerService";
    private LocalServerSocket serverSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            serverSocket = new LocalServerSocket(NAME);
        } catch (IOException e) {
            DebugLog.log(TAG, e);
            stopSelf();
            return;
        }
        final LocalServerSocket listening = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        LocalSocket client = listening.accept();
                        new LocalServerControl(N6603ServerService.this, client).startListening();
                    }
                } catch (IOException closed) {
                    // onDestroy closed the socket
                }
            }
        }, TAG).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                DebugLog.log(TAG, e);
            }
        }
        super.onDestroy();
    }
}
