/*
 * Runs request and reply calls between processes over a named local socket. Server.start binds the
 * name and starts an acceptor thread. Each accepted connection gets a number and a thread of its
 * own, which reads a method id and an argument frame, asks the Callback for a result and writes it
 * back as a frame. Client.attach connects and starts a reader thread that queues every reply
 * frame; request writes one call and takes the next queued reply, so replies match requests only
 * by order.
 */
package com.ralvivan;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.RemoteException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Local procedure calls between processes over a named local socket: a client sends a method id
 * and an argument, the server's callback answers with a result. A frame is a length (-1 for
 * null) and the bytes; a request is the method id and its argument frame.
 */
public final class Lpc {
    private Lpc() {
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        // -1 marks null and an empty array is sent as length 0, so the two stay apart.
        out.writeInt(bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            out.write(bytes);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        // Any negative length reads as null, not only -1.
        if (length < 0) {
            return null;
        }
        // readFully blocks until all length bytes arrive and throws EOFException if the stream
        // ends first.
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    public static final class Server {
        private final String name;
        private final Callback callback;
        private LocalServerSocket serverSocket;
        private Thread acceptor;
        /**
         * Guarded by the server's monitor and incremented before use, so the first client gets 1.
         */
        private int nextClientId;

        private Server(String name, Callback callback) {
            this.name = name;
            this.callback = callback;
        }

        public static Server create(String name, Callback callback) {
            return new Server(name, callback);
        }

        public synchronized boolean isRunning() {
            return serverSocket != null;
        }

        /** A server can start while it is not running. */
        public synchronized boolean isReinitializable() {
            return serverSocket == null;
        }

        public synchronized void start() throws IOException {
            // The constructor binds name in the abstract namespace, which is also the default of
            // the LocalSocketAddress the client connects to. It throws if the name is taken.
            final LocalServerSocket socket = new LocalServerSocket(name);
            serverSocket = socket;
            acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends only through an IOException, which accept throws once stop has
                    // closed the socket.
                    try {
                        while (true) {
                            // accept blocks, and serve returns as soon as it has started the
                            // client's thread, so the loop goes back to accepting.
                            serve(socket.accept());
                        }
                    } catch (IOException closed) {
                        // stop closed the socket
                    }
                }
            }, "Lpc.Server " + name);
            acceptor.start();
        }

        private void serve(final LocalSocket client) {
            final int clientId;
            synchronized (this) {
                // Numbered under the same monitor that start and stop use.
                clientId = ++nextClientId;
            }
            // Runs on the acceptor thread before the client's thread starts, so for each id it
            // always comes before any onRequest. A slow callback delays further accepts.
            callback.onNewClientAccepted(clientId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DataInputStream in = new DataInputStream(client.getInputStream());
                        DataOutputStream out = new DataOutputStream(client.getOutputStream());
                        while (true) {
                            // The reply is written before the next request is read, so one
                            // client's calls are answered strictly in order.
                            int methodId = in.readInt();
                            // A null result goes back as a -1 frame.
                            byte[] result = callback.onRequest(clientId, methodId, readBytes(in));
                            writeBytes(out, result);
                            out.flush();
                        }
                    } catch (IOException left) {
                        // the client detached
                    } finally {
                        // Runs however the loop ends, including a RuntimeException from the
                        // callback, so each accepted id gets one onClientLeaving.
                        callback.onClientLeaving(clientId);
                        try {
                            client.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }, "Lpc.Server " + name + " client " + clientId).start();
        }

        public synchronized void stop() {
            if (serverSocket == null) {
                return;
            }
            try {
                // Closing makes the pending accept throw, which ends the acceptor thread. Client
                // threads already running are left alone and serve until their clients leave.
                serverSocket.close();
            } catch (IOException e) {
                DebugLog.log("Lpc", e);
            }
            // Cleared even if close threw, so the server reports not running and can be started
            // again.
            serverSocket = null;
        }

        public interface Callback {
            void onNewClientAccepted(int clientId);

            void onClientLeaving(int clientId);

            byte[] onRequest(int clientId, int methodId, byte[] argument);
        }
    }

    public static final class Client {
        /**
         * Queued in place of a null reply, because LinkedBlockingQueue refuses null. request
         * compares by identity, so only this array turns back into null.
         */
        private static final byte[] NONE = new byte[0];
        private final String name;
        private final Callback callback;
        /**
         * Filled by the reader thread of the current connection and drained by request.
         */
        private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        private LocalSocket socket;
        private DataOutputStream out;

        private Client(String name, Callback callback) {
            this.name = name;
            this.callback = callback;
        }

        public static Client create(String name, Callback callback) {
            return new Client(name, callback);
        }

        /** Whether a server listens under the name now. */
        public boolean detectServer() {
            LocalSocket probe = new LocalSocket();
            try {
                // A successful connect means a server accepted. The probe is closed at once, so
                // the server sees a client arrive and leave.
                probe.connect(new LocalSocketAddress(name));
                probe.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public synchronized boolean isAttached() {
            return socket != null;
        }

        /** A client can attach while it is not attached. */
        public synchronized boolean isReinitializable() {
            return socket == null;
        }

        public synchronized boolean attach() {
            final LocalSocket connection = new LocalSocket();
            try {
                // Connects a new socket on every call. If connecting or getting the streams fails,
                // false is returned and socket is left as it was.
                connection.connect(new LocalSocketAddress(name));
                out = new DataOutputStream(connection.getOutputStream());
                final DataInputStream in = new DataInputStream(connection.getInputStream());
                // Set only after both streams were obtained.
                socket = connection;
                // Replies left from an earlier connection are dropped, so they can't answer
                // requests made on this one.
                replies.clear();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (true) {
                                byte[] reply = readBytes(in);
                                replies.add(reply == null ? NONE : reply);
                            }
                        } catch (IOException gone) {
                            boolean wasAttached;
                            synchronized (Client.this) {
                                // Only the reader of the current connection clears socket and
                                // calls onDisconnected. After detach or a newer attach, socket
                                // differs and no callback follows.
                                wasAttached = socket == connection;
                                if (wasAttached) {
                                    socket = null;
                                }
                            }
                            if (wasAttached) {
                                // Called outside the monitor.
                                callback.onDisconnected();
                            }
                        }
                    }
                }, "Lpc.Client " + name).start();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public void detach() {
            LocalSocket connection;
            synchronized (this) {
                // The socket is taken and cleared under the monitor and closed outside it. The
                // close makes the reader thread's read fail, and since socket no longer matches,
                // that thread makes no onDisconnected call.
                connection = socket;
                socket = null;
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    DebugLog.log("Lpc", e);
                }
            }
        }

        /**
         * Calls methodId on the server and waits up to timeoutMs for its result (null when it
         * returns none).
         */
        public synchronized byte[] request(int methodId, byte[] argument, int timeoutMs)
                throws RemoteException, IOException, InterruptedException, TimeoutException {
            if (socket == null) {
                throw new RemoteException("not attached to " + name);
            }
            // Written as a method id plus an argument frame, which is what the server's client
            // thread reads.
            out.writeInt(methodId);
            writeBytes(out, argument);
            out.flush();
            // The monitor is held while waiting, so requests from several threads run one at a
            // time. For example, a timeoutMs of 500 waits at most half a second.
            byte[] reply = replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
            // poll returns null only on timeout, because the queue never holds null.
            if (reply == null) {
                throw new TimeoutException("no reply from " + name + " to " + methodId);
            }
            return reply == NONE ? null : reply;
        }

        public interface Callback {
            void onDisconnected();

            /** A call from the server; no server makes one. */
            byte[] onRequest(int methodId, byte[] argument);
        }
    }
}
