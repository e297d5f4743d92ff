package com.ralvivan;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Robolectric can't bind LocalServerSocket: this test-side shadow binds a real Unix domain socket,
 * one file per name in a shared directory, so a name is taken until its socket is closed or its
 * process ends.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    static final File DIR = new File(System.getProperty("java.io.tmpdir"), "localsocket");
    private ServerSocketChannel channel;
    private Path path;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        DIR.mkdirs();
        path = new File(DIR, name).toPath();
        channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            channel.bind(UnixDomainSocketAddress.of(path));
        } catch (IOException e) {
            // A name outlives a process that died holding it only as a file nobody listens on.
            try (SocketChannel probe = SocketChannel.open(UnixDomainSocketAddress.of(path))) {
                channel.close();
                throw e;
            } catch (ConnectException stale) {
                Files.deleteIfExists(path);
                channel.bind(UnixDomainSocketAddress.of(path));
            }
        }
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        return ShadowLocalSocket.wrap(channel.accept());
    }

    @Implementation
    protected void close() throws IOException {
        channel.close();
        Files.deleteIfExists(path);
    }
}
