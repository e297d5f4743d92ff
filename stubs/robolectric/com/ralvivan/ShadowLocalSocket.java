/*
 * Stand-in for Android's LocalSocket under Robolectric (tests only), which can't connect one: it
 * connects a real Unix domain socket to the name ShadowLocalServerSocket bound, and reads and
 * writes it from any thread. As on Android, a thread interrupt neither ends a blocked read or
 * write nor closes the socket: the channel is non-blocking and waits on its own selectors.
 */
package com.ralvivan;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private SocketChannel channel;
    private Selector readable;
    private Selector writable;

    @Implementation
    protected void __constructor__() {
    }

    static LocalSocket wrap(SocketChannel accepted) throws IOException {
        LocalSocket socket = new LocalSocket();
        ((ShadowLocalSocket) Shadow.extract(socket)).use(accepted);
        return socket;
    }

    private void use(SocketChannel connected) throws IOException {
        channel = connected;
        channel.configureBlocking(false);
        readable = Selector.open();
        writable = Selector.open();
        channel.register(readable, SelectionKey.OP_READ);
        channel.register(writable, SelectionKey.OP_WRITE);
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        SocketChannel connected = SocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            // The address's namespace is ignored and every name is looked up as a file in
            // /dev/socket, whereas Android tells abstract, reserved and file-system names apart.
            connected.connect(UnixDomainSocketAddress.of(new File(ShadowLocalServerSocket.DIR, endpoint.getName()).toPath()));
            use(connected);
        } catch (IOException e) {
            connected.close();
            throw e;
        }
    }

    /** Waits until the channel is ready on selector; an interrupt is kept for the caller, not acted on. */
    private static void await(Selector selector) throws IOException {
        boolean interrupted = false;
        try {
            while (selector.select() == 0) {
                interrupted |= Thread.interrupted();
            }
            selector.selectedKeys().clear();
        } catch (ClosedSelectorException closed) {
            throw new SocketException("Socket closed");
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                int n;
                while ((n = channel.read(buffer)) == 0 && len > 0) {
                    await(readable);
                }
                return n;
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                while (buffer.hasRemaining()) {
                    if (channel.write(buffer) == 0) {
                        await(writable);
                    }
                }
            }
        };
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        channel.shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        channel.shutdownOutput();
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            channel.close();
            readable.close();
            writable.close();
        }
    }
}
