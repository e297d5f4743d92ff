/*
 * Assembles this device's module handles and answers capability queries for the device hub. Each
 * module getter of the anonymous LfDeviceHolder returns one handle created with this object, so
 * every caller shares the same instances and their obtain and power state. The fingerprint slot
 * holds the laser ranging handle and the thermometer slot holds the no-op handle. getCapabilities
 * turns PowerFunction's conflict set for a power type into a set of power types.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Sdm636SystemCtl extends PppoeControl {
    private static final String tag = "SystemCtlSdm636QingdaoS917Os81_NorthwindDevice";

    private final PlatformInfo barcodePlatform = new PlatformInfo();


    private final HfBHandle2 hfBHandle = new HfBHandle2();


    private final UhfHandle uhfHandle = new UhfHandle();

    private final LfHandle2 lfHandle = new LfHandle2();

    private final BatteryHandle batteryHandle = new BatteryHandle();


    private final CapHandle capHandle = new CapHandle();

    private final NoOpHandle noOpHandle = new NoOpHandle();


    private final LaserRangingHandle2 laserRangingHandle = new LaserRangingHandle2();


    private final DeviceHub.LfDeviceHolder handles = new DeviceHub.LfDeviceHolder() {

        @Override
        public DeviceHub.LfDeviceHolder.RfModule getUhfModule() {
            return uhfHandle;
        }

        @Override
        public DeviceHub.LfDeviceHolder.LfModuleConfigHolder getLfModule() {
            return lfHandle;
        }

        @Override
        public ExpanderModule getExpanderModule() {
            return batteryHandle;
        }

        @Override
        public ScannerModule getScannerModule() {
            return capHandle;
        }

        @Override
        public ThermometerModule getThermometerModule() {
            return noOpHandle;
        }

        @Override
        public HfModule getHfModule() {
            return hfBHandle;
        }

        @Override
        public FingerPrintModule getFingerPrintModule() {
            return laserRangingHandle;
        }
    };


    @Override
    public DeviceHub.BarcodeDeviceHolder getPowerHandle() {
        return barcodePlatform;
    }

    @Override
    public DeviceHub.LfDeviceHolder getHandles() {
        return handles;
    }


    @Override
    public Set<DeviceHub.PowerType> getCapabilities(DeviceHub.PowerType powerType) {
        HashSet<DeviceHub.PowerType> ret = new HashSet<DeviceHub.PowerType>();
        // The returned set is built from the conflicts for powerType, whatever the method's name
        // suggests: each conflicting PowerFunction contributes its power type, and no conflicts
        // give an empty, unmodifiable set.
        Set<PowerFunction> fss = PowerFunction.getConflictsFor(powerType);
        for (PowerFunction s : fss) {
            ret.add(s.getPowerType());
        }
        return Collections.unmodifiableSet(ret);
    }

}
