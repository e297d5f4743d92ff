/*
 * On create, binds a LocalServerSocket under name and starts a thread named tag that accepts
 * connections forever and passes each to serve. On destroy, closing the socket makes accept throw,
 * which ends that thread. If binding fails, the error is logged and the service stops itself.
 * onBind returns null, so the service runs only when started, never bound.
 */
package com.ralvivan;

import android.app.Service;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.IBinder;

import java.io.IOException;

/**
 * A scanner server's service: listens on one local socket name while it lives and hands each
 * connection to serve.
 */
public abstract class LocalSocketServerService extends Service {
    private final String name;
    private final String tag;
    private LocalServerSocket serverSocket;

    protected LocalSocketServerService(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    /** Serves one accepted connection; called on the listening thread, so it must not block. */
    protected abstract void serve(LocalSocket client);

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            serverSocket = new LocalServerSocket(name);
        } catch (IOException e) {
            DebugLog.log(tag, e);
            // Returns before starting the thread, leaving serverSocket null for onDestroy.
            stopSelf();
            return;
        }
        // A final local so the anonymous thread keeps the socket this call opened.
        final LocalServerSocket listening = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Connections are taken one at a time, so the next accept waits until
                        // serve returns.
                        serve(listening.accept());
                    }
                } catch (IOException closed) {
                    // onDestroy closed the socket
                }
            }
        }, tag).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients reach the service through the socket.
        return null;
    }

    @Override
    public void onDestroy() {
        // Null when the bind in onCreate failed.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                DebugLog.log(tag, e);
            }
        }
        super.onDestroy();
    }
}
