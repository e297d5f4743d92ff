/*
 * Handles the infrared thermometer, whose ownership is tied to USB channel1. obtain claims the
 * channel only when FunctionPower grants the function, relinquish closes it before giving the
 * function back, and isObtained asserts that the two stay in step. powerOn and powerOff need that
 * ownership and track their own state in poweredOnHere. Both switch the counted ldo_uart_en
 * supply, and powerOn also activates the channel. None of the methods is synchronized.
 * Configuration is read and written through ConfigOptions.fingerOptions.
 */
package com.ralvivan;

import android.os.SystemClock;

import java.io.IOException;
import java.util.Set;

final class InfraredThermometerHandle3 extends DeviceHub.LfDeviceHolder.ThermometerModule {

    @Override
    public void relinquish() {
        Check.checkState(isObtained(), "InfraredThermometer want to relinquish but not obtained here");
        Check.checkState(channel != null && channel.isOwned());
        // The channel is closed and cleared before FunctionPower is released; a call to isObtained
        // between these steps would fail its channel check.
        channel.closeAuto();
        channel = null;
        FunctionPower.InfraredThermometer.relinquish();
    }

    @Override
    public Set<DeviceHub.PowerType> obtain() {
        Check.checkState(!isObtained(), "InfraredThermometer want to obtain but had obtained here");
        Check.checkState(channel == null);
        Set<DeviceHub.PowerType> ret = FunctionPower.InfraredThermometer.obtain();
        // An empty set is the only case that claims channel1; a non-empty result is returned as it
        // is, without a channel.
        if (ret.isEmpty()) {
            channel = UsbChannelHandle.acquire(UsbChannelHandle.UsbChannelId.channel1);
            Check.checkState(channel != null);
        }
        return ret;
    }

    @Override
    public boolean isObtained() {
        boolean ret = FunctionPower.InfraredThermometer.isObtainedHere();
        if (ret) {
            Check.checkState(channel != null && channel.isOwned());
        }
        return ret;
    }

    @Override
    public String getSerialPortName() {
        return TtyPort2.ttyXRM1_InfraredThermometer.getPath();
    }

    private UsbChannelHandle channel;
    private boolean poweredOnHere;

    @Override
    public void powerOn() {
        Check.checkState(isObtained(), "InfraredThermometer want to powerOn but not obtained here");
        Check.checkState(!poweredOnHere, "InfraredThermometer want to powerOn but had poweredOnHere");
        Check.checkState(channel != null && channel.isOwned());
        PowerPin2.ldo_uart_en.powerOnIfNeeded();
        channel.activateManual();
        poweredOnHere = true;
        SystemClock.sleep(200);//在上电后等待200ms
    }

    @Override
    public void powerOff() {
        Check.checkState(isObtained(), "InfraredThermometer want to powerOff but not obtained here");
        Check.checkState(poweredOnHere, "InfraredThermometer want to powerOff but not poweredOnHere");
        Check.checkState(channel != null && channel.isOwned());
        // Only the supply is dropped; the channel stays owned and active until relinquish closes
        // it.
        PowerPin2.ldo_uart_en.powerOffIfNeeded();
        poweredOnHere = false;
    }

    ThermometerHolder controller = new ThermometerHolder() {
        @Override
        public ThermometerBuildAccess getBuildAccess() {
            return modelSource;
        }
    };

    private final ThermometerHolder.ThermometerBuildAccess modelSource = new ThermometerHolder.ThermometerBuildAccess() {
        @Override
        public ThermometerConfig getConfig() {
            return ConfigOptions.fingerOptions.get();
        }

        @Override
        public void setConfig(ThermometerConfig infraredThermometerBuildMode) throws IOException {
            ConfigOptions.fingerOptions.set(infraredThermometerBuildMode);
        }

        @Override
        public boolean isValid() {
            return ConfigOptions.fingerOptions.isSupported();
        }

    };

    @Override
    public ThermometerHolder getModuleHolder() {
        return controller;
    }
}
