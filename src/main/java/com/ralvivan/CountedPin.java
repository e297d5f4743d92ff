/*
 * Wraps each shared SystemPin and decides per constant whether it is switched through a persistent
 * counter or directly. A counted pin opens a PinNode in the Data2 zone, named from the pin's
 * relative path. increaseUseCount and decreaseUseCount take that node's counter lock and add or
 * remove this caller's own lock on the node. They switch the pin only when countFiles crosses 1 or
 * 0. Uncounted pins may use only powerOnDirect and powerOffDirect, counted pins only the counter
 * methods, and Check.checkState enforces both rules.
 */
package com.ralvivan;

import android.util.Log;

enum CountedPin {
    /**
     * The boolean picks the mode: true gives the pin a PinNode counter, false leaves it for direct
     * switching only.
     */
    senter_gpio_3p3_en(SystemPin.senter_gpio_3p3_en, false),
    senter_gpio_135(SystemPin.senter_gpio_135, false),
    senter_gpio_22(SystemPin.senter_gpio_22, false),
    senter_gpio_136(SystemPin.senter_gpio_136, false),
    senter_gpio_23(SystemPin.senter_gpio_23, false),
    senter_gpio_28(SystemPin.senter_gpio_28, false),
    senter_vcc_3p3_en(SystemPin.senter_vcc_3p3_en, true),
    senter_gps_en(SystemPin.senter_gps_en, false),
    xt_uart_start(SystemPin.xt_uart_start, false),
    xt_scan_3v3_en(SystemPin.xt_scan_3v3_en, true),
    senter_vbatt_en(SystemPin.senter_vbatt_en, true),
    senter_dc_in_en(SystemPin.senter_dc_in_en, true);

    private static final String TAG = "PinSDM450";

    /**
     * Null for direct pins; every public switch method checks this field to tell the two kinds
     * apart.
     */
    private final PinNode counter;

    private SystemPin pin;

    CountedPin(SystemPin pin, boolean withCounter) {
        this.pin = pin;
        if (withCounter)
            counter = PinNode.open(PinNode.StorageZone.Data2, "pin_" + pin.getRelativePath());
        else
            counter = null;
    }

    public String getPath() {
        return pin.getPath();
    }

    public synchronized void increaseUseCount() {

        Check.checkState(counter != null, "pin " + pin.getRelativePath() + " connot operate with counter ,because it has no counter");

        // Stays 0 if lockCounter throws, so the finally block releases the counter lock only when
        // it was actually taken.
        int lockTimes = 0;

        try {

            //1. 将自己加锁
            lockTimes = counter.getHandle().lockCounter();

            // This caller's own lock is added while the counter lock is held, so the count read
            // next already includes it.
            counter.getHandle().lock();

            int localCount = counter.getHandle().size();

            int globleCount = counter.getHandle().countFiles();

            // Only the first holder switches power: a countFiles of 1 powers the pin on, while 2
            // or more means it is already on and nothing is done.
            if (globleCount == 1) {
                pin.powerOn();
                Log.v(TAG, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globleCount + " powerOn");
            } else {
                Log.v(TAG, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globleCount + " do nothing");
            }

        } finally {

            //4. 将自己解锁
            if (lockTimes > 0)
                counter.getHandle().unlockCounter();
        }
    }

    public synchronized void decreaseUseCount() {

        Check.checkState(counter != null, "pin " + this + " connot operate with counter ,because it has no counter");

        int lockTimes = 0;

        try {

            lockTimes = counter.getHandle().lockCounter();

            int localCount = counter.size();
            // Refuses a release that has no matching acquire on this node.
            Check.checkState(localCount > 0, pin.getRelativePath() + " localCount should >0 ,but " + localCount);

            // This caller's lock is removed before counting, so a count of 0 means no holder is
            // left and the pin can be cut.
            counter.getHandle().unlock();

            localCount = counter.getHandle().size();

            int globalValue = counter.getHandle().countFiles();

            if (globalValue == 0) {
                pin.powerOff();
                Log.v(TAG, pin.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalValue + " powerOff");
            } else {
                Log.v(TAG, pin.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalValue + " do nothing");
            }

        } finally {
            //5. 将自己解锁
            if (lockTimes > 0)
                counter.getHandle().unlockCounter();
        }

    }

    public void powerOnDirect() {
        // Direct switching would bypass the shared count, so counted pins refuse it.
        Check.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.powerOn();
    }

    public void powerOffDirect() {
        Check.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.powerOff();
    }
}
