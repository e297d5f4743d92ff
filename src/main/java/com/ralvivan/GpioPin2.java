/*
 * Drives named GPIO lines through sysfs files under one device directory, with one enum constant
 * per line. Each constant is paired with a PinNode usage counter in the Data2 zone. setEnabled
 * writes most lines directly. XT_VBAT_OUT_EN, which both HfLfHandle and UhfHandle4 switch, goes
 * through the counter and is switched off only when the counter reports no stale files. Methods
 * are synchronized on the constant, so calls for one pin from threads of this process do not
 * interleave.
 */
package com.ralvivan;

enum GpioPin2 implements PppoeControl.Pin, PppoeControl.Pin.Switchable {

    XT_DC_IN_EN("xt_dc_in_en"),
    XT_GPIO_112("xt_gpio_112"),
    XT_GPIO_114("xt_gpio_114"),
    XT_GPIO_118("xt_gpio_118"),
    XT_GPIO_119("xt_gpio_119"),
    XT_GPIO_49("xt_gpio_49"),
    XT_LF_EN("xt_lf_en"),
    XT_UART1_START("xt_uart1_start"),
    XT_VBAT_OUT_EN("xt_vbat_out_en"),
    XT_VCC_3V3_EN("xt_vcc_3v3_en"),
    XT_SCAN_EN("xt_scan_en"),
    xt_uart_a("xt_uart_a"),
    xt_uart_b("xt_uart_b");

    private static final String logTag = "Pin8916/Pin8939";
    private static final String basePath = "/sys/devices/soc.0/xt_dev.68/";

    private final PppoeControl.Pin.SysfsPin pinControl;
    private final PinNode pinUsageCounter;

    GpioPin2(String shortName) {
        pinControl = PppoeControl.Pin.SysfsPin.create(basePath, shortName);
        pinUsageCounter = PinNode.open(PinNode.StorageZone.Data2, "pin_" + shortName);
    }

    @Override
    public synchronized String getPath() {
        return pinControl.getFullPath();
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        // All of this runs under the counter's lockCounter. Enabling takes this process's hold
        // only when localCount is 0, then drives the pin high. Disabling drives it low only if
        // countStaleFiles is 0, checked while this process's own hold is still in place, and then
        // releases that hold.
        if (this == XT_VBAT_OUT_EN) {
            // this pin is shared, so its use is counted across processes
            int lockTimes = -1;
            final int localCount = pinUsageCounter.size();
            Check.checkState(localCount == 0 ||
                            localCount == 1,
                    "localCount!=0&&localCount!=1 current value:" + localCount);
            try {
                lockTimes = ThreadUtils.runBlocking(new BlockingCallable<Integer>() {
                    @Override
                    public Integer call() throws InterruptedException {
                        return pinUsageCounter.lockCounter();
                    }
                });
                if (enabled) {
                    if (localCount == 0) {
                        ThreadUtils.runBlocking(new BlockingRunnable() {
                            @Override
                            public void run() throws InterruptedException {
                                pinUsageCounter.lock();
                            }
                        });
                    }
                    pinControl.setEnabled(enabled);
                } else {
                    int staleFiles = ThreadUtils.runBlocking(new BlockingCallable<Integer>() {
                        @Override
                        public Integer call() throws InterruptedException {
                            return pinUsageCounter.countStaleFiles();
                        }
                    });
                    if (staleFiles == 0) {
                        pinControl.setEnabled(enabled);
                    }
                    if (localCount > 0) {
                        ThreadUtils.runBlocking(new BlockingRunnable() {
                            @Override
                            public void run() throws InterruptedException {
                                pinUsageCounter.unlock();
                            }
                        });
                    }
                }
            } finally {
                if (lockTimes > 0) {
                    pinUsageCounter.unlockCounter();
                }
            }
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.info(logTag, getPath() + " enabled:" + enabled);
            }
            pinControl.setEnabled(enabled);
        }
    }


}
