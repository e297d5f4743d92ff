/*
 * Thermometer handle whose methods all return fixed values or do nothing: obtain gives null,
 * isObtained is false, there is no serial port name, and both power calls are empty. Its holder
 * chain leads to infraredModeControl, whose config accessor returns null and reports isValid
 * false. Callers must handle a null set from obtain, not an empty one.
 */
package com.ralvivan;

import com.ralvivan.DeviceHub.LfDeviceHolder;
import com.ralvivan.DeviceHub.PowerType;

import java.io.IOException;
import java.util.Set;

/**
 * 红外测温器
 *
 */
final class InfraredThermometerHandle extends LfDeviceHolder.ThermometerModule {


    @Override
    public void relinquish() {
    }

    @Override
    public Set<PowerType> obtain() {
        return null;
    }

    @Override
    public boolean isObtained() {
        return false;
    }

    @Override
    public String getSerialPortName() {
        return null;
    }

    @Override
    public void powerOn() {
    }

    @Override
    public void powerOff() {
    }

    @Override
    public ThermometerHolder getModuleHolder() {
        return infraredControl;
    }

    /**
     * getBuildAccess reads infraredModeControl only when it is called, so the later declaration of
     * that field is already assigned by then.
     */
    ThermometerHolder infraredControl = new ThermometerHolder() {
        @Override
        public ThermometerBuildAccess getBuildAccess() {
            return infraredModeControl;
        }
    };


    /**
     * getConfig returns null, isValid returns false, and setConfig discards its argument.
     */
    private final ThermometerHolder.ThermometerBuildAccess infraredModeControl = new ThermometerHolder.ThermometerBuildAccess() {

        @Override
        public ThermometerConfig getConfig() {
            return null;
        }

        @Override
        public void setConfig(ThermometerConfig infraredThermometerBuildMode) throws IOException {

        }

        @Override
        public boolean isValid() {
            return false;
        }
    };
}
