/*
 * Moves Parcelable messages over one LocalSocket as frames: a four-byte length, then the
 * marshalled parcel bytes. Each stream is wrapped on first use and then kept, so all reads share
 * one DataInputStream and all writes share one DataOutputStream. A whole frame is read or written
 * while holding that stream's monitor, and the parcel work runs outside that lock.
 */
package com.ralvivan;

import android.net.LocalSocket;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Carries Parcelable messages over a local socket, one frame each: its length, then the marshalled
 * parcel. Writes from several threads don't interleave.
 */
public class LocalSocketUtil {
    private final LocalSocket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public LocalSocketUtil(LocalSocket socket) {
        this.socket = socket;
    }

    /**
     * Synchronized so that two threads arriving first don't each wrap the socket stream. Later
     * calls return the same wrapper, whose monitor read locks on.
     */
    private synchronized DataInputStream in() throws IOException {
        if (in == null) {
            in = new DataInputStream(socket.getInputStream());
        }
        return in;
    }

    private synchronized DataOutputStream out() throws IOException {
        if (out == null) {
            out = new DataOutputStream(socket.getOutputStream());
        }
        return out;
    }

    /**
     * The next message, or null when the other side has closed the stream.
     */
    public <T extends Parcelable> T read(Class<T> type) throws IOException {
        DataInputStream input = in();
        byte[] frame;
        // Length and body are read under one monitor, so a second reader can't take this frame's
        // body bytes as its own length.
        synchronized (input) {
            int length;
            try {
                length = input.readInt();
            } catch (EOFException end) {
                return null;
            }
            frame = new byte[length];
            input.readFully(frame);
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(frame, 0, frame.length);
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // readParcelable.
            parcel.setDataPosition(0);
            // The object is created with type's class loader, and type.cast throws
            // ClassCastException if the frame holds another class.
            return type.cast(parcel.readParcelable(type.getClassLoader()));
        } finally {
            parcel.recycle();
        }
    }

    public void write(Parcelable message) throws IOException {
        Parcel parcel = Parcel.obtain();
        byte[] frame;
        try {
            parcel.writeParcelable(message, 0);
            frame = parcel.marshall();
        } finally {
            parcel.recycle();
        }
        DataOutputStream output = out();
        // Length, body and flush are done under one monitor, so a frame from another writer can't
        // land between them.
        synchronized (output) {
            output.writeInt(frame.length);
            output.write(frame);
            output.flush();
        }
    }
}
