/*
 * Stand-in for Android's LocalServerSocket under Robolectric (tests only), which can't bind one: it
 * binds a real Unix domain socket, one file per name in /dev/socket, which the device stand-in
 * (stubs/device/run) keeps private to its run. As on Android, binding a taken name fails at once,
 * and a name is taken until its socket is closed or its process ends.
 */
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

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    static final File DIR = new File("/dev/socket");
    private ServerSocketChannel channel;
    private Path path;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        path = new File(DIR, name).toPath();
        channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            channel.bind(UnixDomainSocketAddress.of(path));
        } catch (IOException e) {
            if (!isStale()) {
                channel.close();
                throw e;
            }
            // Only a file that no one listens on is removed and bound again. Android's
            // LocalServerSocket binds its name in the abstract namespace, which leaves no file
            // behind.
            Files.deleteIfExists(path);
            channel.bind(UnixDomainSocketAddress.of(path));
        }
    }

    /**
     * A name outlives a process that died holding it only as a file nobody listens on. The probe
     * doesn't wait, so a holder that never accepts can't make it block.
     */
    private boolean isStale() throws IOException {
        try (SocketChannel probe = SocketChannel.open(StandardProtocolFamily.UNIX)) {
            probe.configureBlocking(false);
            probe.connect(UnixDomainSocketAddress.of(path));
            return false;
        } catch (ConnectException refused) {
            return true;
        } catch (IOException busy) {
            return false;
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
