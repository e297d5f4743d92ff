/*
 * Wraps sysfs pins as power switches of two kinds. Pins built with a counter are shared:
 * increaseUse and decreaseUse take the counter's lock, change its PinNode handle, and switch the
 * pin only on the transition the file count shows, so several modules can hold one rail. Pins
 * without a counter are switched directly by powerOn and powerOff, and each kind rejects the
 * other's calls through a state check.
 */
package com.ralvivan;

import android.util.Log;

enum PowerPin {
    encrypt_on(SysfsPin.encrypt_on, false),
    xt_ldo_bb_en(SysfsPin.xt_ldo_bb_en, true),
    xt_gpio_bb2(SysfsPin.xt_gpio_bb2, false),
    xt_gpio_bb3(SysfsPin.xt_gpio_bb3, false),
    xt_switch_vbat_1A5_en(SysfsPin.xt_switch_vbat_1A5_en, true),
    rfid_on(SysfsPin.rfid_on, false),
    xt_usb_dcdc_2A5_en(SysfsPin.xt_usb_dcdc_2A5_en, true),
    xt_usb_switch(SysfsPin.xt_usb_switch, false),
    xt_demo_otg_en(SysfsPin.xt_demo_otg_en, false);

    private static final String TAG = "PinSDM636";
    private SysfsPin pin;

    // shared use counter; only pins that several modules need have one
    private final PinNode counter;





    PowerPin(SysfsPin pin, boolean withCounter) {
        this.pin = pin;
        if (withCounter)
            this.counter = PinNode.open(PinNode.StorageZone.Data2, "pin_" + pin.getShortName());
        else
            this.counter = null;
    }

    public String getPath() {
        return pin.getPath();
    }


    public synchronized void increaseUse() {
        Check.checkState(counter != null, "pin " + pin.getShortName() + " connot operate with counter ,because it has no counter");
        int lockTimes = 0;
        try {

            // lockCounter guards the lock and the countFiles read that follows; if it throws,
            // lockTimes stays 0 and the finally block skips unlockCounter.
            lockTimes = counter.getHandle().lockCounter();

            counter.getHandle().lock();

            int localCount = counter.getHandle().size();
            int globleCount = counter.getHandle().countFiles();
            // The pin switches on only when countFiles reads exactly 1 after this lock: with two
            // modules in turn the counts read 1 then 2, so only the first call powers the pin.
            if (globleCount == 1) {
                pin.powerOn();
                Log.v(TAG, pin.getShortName() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globleCount + " powerOn");
            } else
                Log.v(TAG, pin.getShortName() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globleCount + " do nothing");

        } finally {
            if (lockTimes > 0)
                counter.getHandle().unlockCounter();
        }

    }


    public synchronized void decreaseUse() {
        Check.checkState(counter != null, "pin " + this + " connot operate with counter ,because it has no counter");
        int lockTimes = 0;
        try {
            lockTimes = counter.getHandle().lockCounter();

            int localCount = counter.size();
            // Decreasing with no local use fails before the unlock, so an unmatched decreaseUse
            // never touches the pin.
            Check.checkState(localCount > 0, pin.getShortName() + " localCount should >0 ,but " + localCount);

            counter.getHandle().unlock();

            int localCountAfter = counter.getHandle().size();
            int globleValue = counter.getHandle().countFiles();
            // The pin switches off only when no files remain: a count going from 2 to 1 leaves it
            // on, and one going from 1 to 0 turns it off.
            if (globleValue == 0) {
                pin.powerOff();
                Log.v(TAG, pin.getShortName() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCountAfter + " globleValue:" + globleValue + " powerOff");
            } else
                Log.v(TAG, pin.getShortName() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCountAfter + " globleValue:" + globleValue + " do nothing");
        } finally {
            if (lockTimes > 0)
                counter.getHandle().unlockCounter();
        }


    }


    public void powerOn() {
        // Direct switching is allowed only for pins built without a counter.
        Check.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.powerOn();
    }


    public void powerOff() {
        Check.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.powerOff();
    }


}
