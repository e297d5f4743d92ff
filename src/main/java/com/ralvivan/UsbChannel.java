/*
 * Represents one of four USB channels, each with a digit for the channel sysfs pin and a PinNode
 * that tryAcquire locks and release unlocks. writeChannel and readChannel select or read the
 * active channel through PinIo. UsbChannelHandle calls these in the order tryAcquire, pin writes,
 * release.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbChannel {
    channel0("0"),
    channel1("1"),
    channel2("2"),
    channel3("3");

    private final String value;
    private final PinNode pin;

    private UsbChannel(String value) {
        this.value = value;
        // Each constant opens its node when the enum class initializes, named Pin.UsbChannel. plus
        // the digit, for example Pin.UsbChannel.2 for channel2.
        pin = PinNode.open(PinNode.StorageZone.Data2, "Pin." + "UsbChannel." + value);
    }

    public final UsbChannelHandle.UsbChannelId toChannelId() {
        final UsbChannelHandle.UsbChannelId handleId;
        switch (this) {
            case channel0:
                handleId = UsbChannelHandle.UsbChannelId.channel0;
                break;
            case channel1:
                handleId = UsbChannelHandle.UsbChannelId.channel1;
                break;
            case channel2:
                handleId = UsbChannelHandle.UsbChannelId.channel2;
                break;
            case channel3:
                handleId = UsbChannelHandle.UsbChannelId.channel3;
                break;
            default:
                throw new IllegalStateException();
        }
        return handleId;
    }


    /**
     * Requires that the node holds nothing yet. Under the counter lock, any positive
     * countStaleFiles result returns false without locking; that early return still runs the
     * finally, so the counter lock is released on every path.
     */
    boolean tryAcquire() {
        Check.checkState(pin.size() == 0);
        boolean ret = false;
        pin.getHandle().lockCounter();
        try {
            final int state = pin.getHandle().countStaleFiles();
            if (state > 0) {
                return ret;
            }
            pin.getHandle().lock();
            ret = true;
        } finally {
            pin.getHandle().unlockCounter();
        }
        return ret;
    }

    /**
     * Size 1 counts as selected and 0 as not; any other size fails the check instead of returning.
     */
    boolean isLocalSelected() {
        final int state = pin.getHandle().size();
        Check.checkState(state == 0 || state == 1);
        return state == 1;
    }

    boolean hasOthers() {
        final int state = pin.getHandle().countStaleFiles();
        return state > 0;
    }

    /**
     * Expects exactly one held lock before starting, and checks again under the counter lock that
     * there are no stale files before unlocking.
     */
    void release() {
        Check.checkState(pin.size() == 1);
        pin.getHandle().lockCounter();
        try {
            final int state = pin.getHandle().countStaleFiles();
            final int state2 = pin.getHandle().size();
            Check.checkState(state == 0);
            Check.checkState(state2 == 1);
            pin.getHandle().unlock();
        } finally {
            pin.getHandle().unlockCounter();
        }
    }

    static void writeChannel(UsbChannel usbChannel) throws IOException {
        PinIo.writePin(UsbControlPin.channel.getValue(), usbChannel.value);
    }

    /**
     * The pin text is trimmed before matching, so "2\n" maps to channel2; anything other than the
     * four digits throws IllegalStateException.
     */
    static UsbChannel readChannel() throws IOException {
        final UsbChannel ret;
        final String channelValue = PinIo.readPin(UsbControlPin.channel.getValue()).trim();
        if (channelValue.equals(channel0.value)) {
            ret = channel0;
        } else if (channelValue.equals(channel1.value)) {
            ret = channel1;
        } else if (channelValue.equals(channel2.value)) {
            ret = channel2;
        } else if (channelValue.equals(channel3.value)) {
            ret = channel3;
        } else {
            throw new IllegalStateException("usb channel unknown content:" + channelValue);
        }
        return ret;
    }
}
