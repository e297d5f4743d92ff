/*
 * Gives out at most one handle per USB channel and drives the channel's pins through it. acquire
 * stores a new handle in the shared map and opens it, which locks the channel via tryAcquire; on
 * failure, the entry is removed and null is returned. An open handle writes the channel selection
 * and then the mode or VBUS pins. closeAuto or closeDevice removes the map entry, writes a final
 * mode and releases the channel. Pin writes are serialized by the static LOCK, and IOExceptions
 * surface as RuntimeException.
 */
package com.ralvivan;

import static com.ralvivan.Check.checkArgument;
import static com.ralvivan.Check.checkState;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UsbChannelHandle {

    private static final String LOG_TAG = "UsbControl";

    /**
     * Keyed by channel, where an entry means a handle owns that channel; compound check-then-put
     * steps also synchronize on the map itself.
     */
    private final static Map<UsbChannel, UsbChannelHandle> handles
            = Collections.synchronizedMap(new HashMap<UsbChannel, UsbChannelHandle>());

    private final static NamedLock LOCK = NamedLock.threadLock("UsbControlLocker");


    private final UsbChannel channel;
    private boolean opened = false;

    private UsbChannelHandle(UsbChannel channel) {
        this.channel = channel;
        checkArgument(!channel.isLocalSelected());
    }

    /**
     * Must run after the handle is put in the map, since it checks that it is the map's entry;
     * opened records whether tryAcquire succeeded.
     */
    private boolean open() {
        checkState(!opened);
        checkState(this == handles.get(channel));
        checkState(!channel.isLocalSelected());
        LOCK.lock();
        try {
            opened = channel.tryAcquire();
            return opened;
        } finally {
            LOCK.unlock();
        }
    }

    public void activateManual() {
        checkState(opened);
        checkState(isOwned());
        checkState(channel.isLocalSelected());
        LOCK.lock();
        try {
            UsbChannel.writeChannel(channel);
            // Mode must already be Manual here, because writeVbus reads the mode back and throws
            // IllegalStateException otherwise.
            UsbMode.writeMode(UsbMode.Manual);
            UsbVbusEnable.writeVbus(UsbVbusEnable.On);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            LOCK.unlock();
        }
    }

    public void activateOtg() {
        checkState(opened);
        checkState(isOwned());
        checkState(channel.isLocalSelected());
        LOCK.lock();
        try {
            UsbChannel.writeChannel(channel);
            UsbHostMode.writeMode(UsbHostMode.Otg);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Always throws IllegalAccessException, whatever the handle's state.
     */
    public void forbidDeactivate() throws IllegalAccessException {
        throw new IllegalAccessException("不必/禁止主动关断Usb");
    }

    void deactivateManual() {
        checkState(opened);
        checkState(isOwned());
        checkState(channel.isLocalSelected());
        LOCK.lock();
        try {
            UsbChannel.writeChannel(channel);
            UsbMode.writeMode(UsbMode.Manual);
            UsbVbusEnable.writeVbus(UsbVbusEnable.Off);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Compares against the map entry rather than a flag, so once a close has removed the entry
     * this returns false while opened stays true. Calling it before a successful open fails its
     * first check.
     */
    public boolean isOwned() {
        checkState(opened);
        final boolean owned = this == handles.get(channel);
        if (owned) {
            checkState(channel.isLocalSelected());
        }
        return owned;
    }

    /**
     * A second close fails on this check, because isOwned returns false once the entry is gone.
     */
    public void closeAuto() {
        checkState(isOwned());
        checkState(opened);
        checkState(channel.isLocalSelected());
        synchronized (handles) {
            final UsbChannelHandle handle = handles.get(channel);
            checkState(this == handle);
            // The entry is removed before the pin writes and release runs in the finally, so the
            // channel is freed in both the map and the node even when a write throws.
            handles.remove(channel);
            LOCK.lock();
            try {
                UsbChannel.writeChannel(channel);
                UsbMode.writeMode(UsbMode.Auto);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                channel.release();
                LOCK.unlock();
            }
        }
    }

    public void closeDevice() {
        checkState(isOwned());
        checkState(opened);
        checkState(channel.isLocalSelected());
        synchronized (handles) {
            final UsbChannelHandle handle = handles.get(channel);
            checkState(this == handle);
            handles.remove(channel);
            LOCK.lock();
            try {
                UsbChannel.writeChannel(channel);
                UsbHostMode.writeMode(UsbHostMode.Device);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                channel.release();
                LOCK.unlock();
            }
        }
    }


    public static enum UsbChannelId {
        channel0(UsbChannel.channel0),
        channel1(UsbChannel.channel1),
        channel2(UsbChannel.channel2),
        channel3(UsbChannel.channel3);
        private final UsbChannel channel;

        private UsbChannelId(UsbChannel channel) {
            this.channel = channel;
        }
    }

    /**
     * Holds both the class monitor and the map lock, so two callers cannot both find an empty
     * slot. Returns null when the map already has a handle for the channel or when tryAcquire
     * fails; the constructor throws if the channel already reports itself selected.
     */
    synchronized public static UsbChannelHandle acquire(UsbChannelId channelId) {
        checkArgument(channelId != null, "channel cannot be null");
        final UsbChannel channel = channelId.channel;
        synchronized (handles) {
            if (handles.get(channel) != null) {
                return null;
            }

            UsbChannelHandle handle = new UsbChannelHandle(channel);
            handles.put(channel, handle);
            boolean ret = handle.open();
            if (!ret) {
                handles.remove(channel);
                return null;
            }
            return handle;
        }
    }

    public final static void powerOnDcdc() {
        try {
            UsbDcdcEnable.writeState(UsbDcdcEnable.On);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public final static void powerOffDcdc() {
        try {
            UsbDcdcEnable.writeState(UsbDcdcEnable.Off);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * readState throws IllegalStateException on text other than "1" or "0", and that passes
     * through unchanged; only IOException is wrapped.
     */
    public final static boolean isDcdcOn() {
        try {
            return (UsbDcdcEnable.On == UsbDcdcEnable.readState());
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
