/*
 * Wraps each sysfs pin either with a PinNode use counter or without one. Counted pins are switched
 * on by the first user and off by the last, judged by countFiles after the caller's own lock or
 * unlock. Only counted pins may use powerOnIfNeeded and powerOffIfNeeded, which must be paired per
 * user. Only uncounted pins may use the Directly methods, and each method enforces its rule with
 * Check.checkState.
 */
package com.ralvivan;

import android.util.Log;

enum PowerPinCounter {
    encrypt_on(SysfsPin2.encrypt_on, false),
    xt_ldo_bb_en(SysfsPin2.xt_ldo_bb_en, true),
    xt_gpio_bb2(SysfsPin2.xt_gpio_bb2, false),
    xt_gpio_bb3(SysfsPin2.xt_gpio_bb3, false),
    /**
     * Only xt_ldo_bb_en, xt_switch_vbat_1A5_en and xt_usb_dcdc_2A5_en are built with counters.
     */
    xt_switch_vbat_1A5_en(SysfsPin2.xt_switch_vbat_1A5_en, true),
    rfid_on(SysfsPin2.rfid_on, false),
    xt_usb_dcdc_2A5_en(SysfsPin2.xt_usb_dcdc_2A5_en, true),
    xt_usb_switch(SysfsPin2.xt_usb_switch, false),
    xt_demo_otg_en(SysfsPin2.xt_demo_otg_en, false);


    private static final String TAG = "PinSDM636";

    private SysfsPin2 pin;
    private final PinNode counter;

    PowerPinCounter(SysfsPin2 pin, boolean withCounter) {
        this.pin = pin;
        if (withCounter) {

            counter = PinNode.open(PinNode.StorageZone.Data2, "pin_" + pin.getShortName());
        } else {
            counter = null;
        }
    }


    public String getPin() {
        return pin.getPath();
    }

    public synchronized void powerOnIfNeeded() {
        Check.checkState(counter != null, "pin " + pin.getShortName() + " connot operate with counter ,because it has no counter");
        int lockTimes = 0;
        try {

            // lockCounter guards the lock and the two reads that follow. The finally block
            // releases it only when it returned more than zero.
            lockTimes = counter.getHandle().lockCounter();

            counter.getHandle().lock();

            // Example: if no user holds the pin, this lock makes countFiles 1 and the pin is
            // switched on; a second user then sees 2 and leaves it as is.
            final int localCount1 = counter.getHandle().size();
            final int globleCount = counter.getHandle().countFiles();
            // the first user across all processes switches the pin on
            if (globleCount == 1) {
                pin.powerOn();
                Log.v(TAG, pin.getShortName() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount1 + " globleCount:" + globleCount + " powerOn");

            } else {
                Log.v(TAG, pin.getShortName() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount1 + " globleCount:" + globleCount + " do nothing");
            }
        } finally {
            if (lockTimes > 0) counter.getHandle().unlockCounter();

        }
    }

    public synchronized void powerOffIfNeeded() {
        Check.checkState(counter != null, "pin " + this + " connot operate with counter ,because it has no counter");
        int lockTimes = 0;
        try {

            lockTimes = counter.getHandle().lockCounter();

            final int localCount = counter.size();
            // Turning a pin off without a matching powerOnIfNeeded is rejected here, before unlock
            // changes any count.
            Check.checkState(localCount > 0, pin.getShortName() + " localCount should >0 ,but " + localCount);
            counter.getHandle().unlock();

            // Example: with two users, the first call leaves countFiles at 1 and the pin stays on;
            // the second brings it to 0 and switches it off.
            final int localCount1 = counter.getHandle().size();
            final int globleValue = counter.getHandle().countFiles();
            // the last user across all processes switches the pin off
            if (globleValue == 0) {
                pin.powerOff();
                Log.v(TAG, pin.getShortName() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount1 + " globleValue:" + globleValue + " powerOff");
            } else {
                Log.v(TAG, pin.getShortName() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount1 + " globleValue:" + globleValue + " do nothing");
            }
        } finally {
            if (lockTimes > 0) counter.getHandle().unlockCounter();
        }
    }

    public void powerOnDirectly() {
        Check.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.powerOn();
    }

    public void powerOffDirectly() {
        Check.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.powerOff();
    }

}
