/*
 * Sets a tty's line settings with stty, opens it for reading and writing, and runs a reader thread
 * that polls available(). Whenever bytes are waiting, the thread reads up to 1024 of them and
 * passes a copy to the current listener. startWork and stopWork do nothing when the reader thread
 * is already started or already stopped, and send writes through the same file while it is open.
 * The listener may be replaced at any time from any thread.
 */
package com.ralvivan;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Talks to a serial engine: opens its tty at the given speed (raw, 8N1), writes commands, and hands
 * every chunk it reads to the listener, polling every intervalMs.
 */
public class Transceiver {
    private static final String TAG = "Transceiver";
    private final long intervalMs;
    private final String path;
    private final int baudRate;
    /**
     * Volatile, so the reader thread sees a new listener without locking.
     */
    private volatile DataListener listener;
    private InputStream in;
    private OutputStream out;
    private Thread reader;

    private Transceiver(long intervalMs, String path, int baudRate) {
        this.intervalMs = intervalMs;
        this.path = path;
        this.baudRate = baudRate;
    }

    public static Transceiver create(long intervalMs, String path, int baudRate) {
        return new Transceiver(intervalMs, path, baudRate);
    }

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    public synchronized void startWork() throws IOException {
        if (reader != null) {
            return;
        }
        // Runs before the tty is opened. What stty prints is not checked, so the tty is opened
        // whatever it reports.
        ShellUtils.exec("stty -F " + path + " " + baudRate + " raw -echo cs8 -cstopb -parenb");
        in = new FileInputStream(path);
        out = new FileOutputStream(path);
        final InputStream input = in;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        // read is called only when bytes are waiting, so the thread mostly sleeps
                        // and an interrupt ends it within one interval. For example, an intervalMs
                        // of 20 polls fifty times a second.
                        if (input.available() <= 0) {
                            Thread.sleep(intervalMs);
                            continue;
                        }
                        int n = input.read(buffer);
                        // The volatile is read once, so the null check and the call use the same
                        // listener. Bytes that arrive with no listener are dropped.
                        DataListener target = listener;
                        if (n > 0 && target != null) {
                            // Copied because buffer is reused by the next read.
                            byte[] piece = new byte[n];
                            System.arraycopy(buffer, 0, piece, 0, n);
                            target.onDataReceived(piece);
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (IOException e) {
                    // An IOException ends the reader thread, but reader stays set, so startWork
                    // won't start another until stopWork.
                    DebugLog.log(TAG, e);
                }
            }
        }, TAG + " " + path);
        reader.start();
    }

    public synchronized void stopWork() {
        if (reader == null) {
            return;
        }
        // The interrupt wakes the sleep, and join waits for the thread to end before the streams
        // are closed.
        reader.interrupt();
        try {
            reader.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        reader = null;
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            DebugLog.log(TAG, e);
        }
    }

    public synchronized void send(byte[] command) throws IOException {
        // out is null only until the first startWork.
        if (out == null) {
            throw new IOException(path + " is not open");
        }
        out.write(command);
        out.flush();
    }

    public interface DataListener {
        void onDataReceived(byte[] data);
    }
}
