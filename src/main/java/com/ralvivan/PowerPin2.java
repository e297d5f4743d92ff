/*
 * Names each power or select pin of the function modules and switches it through its XtDevPin.
 * Pins built with a counter get a PinNode in StorageZone.Data2 and must be switched with
 * powerOnIfNeeded and powerOffIfNeeded. Those two keep a use count, so the first user enables the
 * pin and the last user disables it. Pins without a counter (uart_sel_en, scan_trig_xt, scan_in)
 * accept only the direct powerOn and powerOff. Each of the four switching methods checks which
 * kind of pin it has and fails on the wrong one.
 */
package com.ralvivan;

import android.util.Log;

/**
 * 功能模块的上电口
 */
enum PowerPin2 {
    gpio_bb2(XtDevPin.gpio_bb2, true),
    gpio_bb3(XtDevPin.gpio_bb3, true),
    gpio_fb2(XtDevPin.gpio_fb2, true),
    gpio_fb3(XtDevPin.gpio_fb3, true),
    gpio_ir2(XtDevPin.gpio_ir2, true),
    gpio_ir3(XtDevPin.gpio_ir3, true),
    ldo_bb_en(XtDevPin.ldo_bb_en, true),
    ldo_fb_en(XtDevPin.ldo_fb_en, true),
    ldo_ir_enable(XtDevPin.ldo_ir_enable, true),
    ldo_uart_en(XtDevPin.ldo_uart_en, true),
    pwen_6900(XtDevPin.pwen_6900, true),
    switch_vbat_enable(XtDevPin.switch_vbat_enable, true),
    rfid_en(XtDevPin.rfid_en, true),
    uart_sel_en(XtDevPin.uart_sel_en, false),
    scan_trig_xt(XtDevPin.scan_trig_xt, false),
    scan_in(XtDevPin.scan_in, false),;
    private static final String TAG = "Pin8953";
    private static final String SYSFS_PATH = "/sys/devices/soc/soc:xt_dev/";

    private XtDevPin pin;

    private PowerPin2(XtDevPin pin, boolean withCounter) {
        this.pin = pin;
        if (withCounter) {
            // The node is named from the pin's short name, so the count for a pin is found under
            // that name.
            counter = PinNode.open(PinNode.StorageZone.Data2, "pin_" + pin.getShortName());
        } else {
            counter = null;
        }
    }

    public String getSysfsName() {
        return pin.getPath();
    }

    private final PinNode counter;

    public synchronized void powerOnIfNeeded() {
        Check.checkState(counter != null, "pin " + pin.getShortName() + " connot operate with counter ,because it has no counter");
        int lockTimes = 0;
        try {
            // The count is read and changed only while lockCounter is held, and the finally block
            // releases it only if lockCounter returned a positive value.
            lockTimes = counter.getHandle().lockCounter();
            counter.getHandle().lock();
            int localCount = counter.getHandle().size();
            int globleCount = counter.getHandle().countFiles();
            // A global count of 1 means this call added the first holder, so the pin is enabled.
            // For example, LfHandle5 and FarIrHandle4 both use ldo_uart_en, and the second
            // powerOnIfNeeded sees 2 and leaves the pin alone.
            if (globleCount == 1) {
                pin.enable();
                Log.v(TAG, pin.getShortName() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globleCount + " powerOn");
            } else {
                Log.v(TAG, pin.getShortName() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globleCount + " do nothing");
            }
        } finally {
            if (lockTimes > 0) {
                counter.getHandle().unlockCounter();
            }
        }
    }

    public synchronized void powerOffIfNeeded() {
        Check.checkState(counter != null, "pin " + this + " connot operate with counter ,because it has no counter");
        int lockTimes = 0;
        try {
            lockTimes = counter.getHandle().lockCounter();
            int countBefore = counter.size();
            // A release with no matching acquire is rejected before unlock, while the local count
            // is still unchanged.
            Check.checkState(countBefore > 0, pin.getShortName() + " localCount should >0 ,but " + countBefore);
            counter.getHandle().unlock();
            int localCount = counter.getHandle().size();
            int globleValue = counter.getHandle().countFiles();
            // Only the release that brings the global count to 0 disables the pin; with two users,
            // the first release sees 1 and does nothing.
            if (globleValue == 0) {
                pin.disable();
                Log.v(TAG, pin.getShortName() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globleValue + " powerOff");
            } else {
                Log.v(TAG, pin.getShortName() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globleValue + " do nothing");
            }
        } finally {
            if (lockTimes > 0) {
                counter.getHandle().unlockCounter();
            }
        }
    }

    public void powerOn() {
        Check.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.enable();
    }

    public void powerOff() {

        Check.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.disable();
    }
}
