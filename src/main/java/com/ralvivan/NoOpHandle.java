/*
 * Fills the thermometer-module slot with a handle that does nothing: the power and relinquish
 * calls are empty, no serial port is named, and the function is never obtained. getModuleHolder
 * returns a holder whose build access reports no config and is never valid, and whose setConfig
 * ignores its argument.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class NoOpHandle extends DeviceHub.LfDeviceHolder.ThermometerModule {
    @Override
    public void powerOn() {
    }
    @Override
    public void powerOff() {
    }



    DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerHolder handleSet =
            new DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerHolder() {
                @Override
                public DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerHolder.ThermometerBuildAccess getBuildAccess() {
                    return nullState;
                }


            };

    /**
     * nullState is declared after handleSet, but handleSet reads it only when getBuildAccess runs,
     * which is after construction.
     */
    private final DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerHolder.ThermometerBuildAccess nullState =
            new DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerHolder.ThermometerBuildAccess() {
                @Override
                public DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerConfig getConfig() {
                    return null;
                }

                @Override
                public void setConfig(DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerConfig infraredThermometerBuildMode) throws IOException {
                }

                @Override
                public boolean isValid() {
                    return false;
                }
            };


    @Override
    public void relinquish() {
    }


    @Override
    public DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerHolder getModuleHolder() {
        return handleSet;
    }

    @Override
    public String getSerialPortName() {
        return null;
    }


    @Override
    public Set<DeviceHub.PowerType> obtain() {
        // Returns null rather than an empty set, so callers expecting a collision set must test
        // for null.
        return null;
    }

    @Override
    public boolean isObtained() {
        return false;
    }

}
