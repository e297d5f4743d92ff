/*
 * Supplies the device's barcode power handle and its per-module handles, and reports power-lock
 * conflicts. getPowerHandle returns one BarcodeHandle2. getHandles returns one LfDeviceHolder
 * whose getters each return a fixed handle field. getCapabilities turns the
 * FunctionPowerStatement3 collisions for a power type into power types. Every handle is created
 * once with the instance and returned as the same object on every call.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Sdm636SystemControl extends PppoeControl {
    private final static String logTag = "SystemCtlSdm636S917Os90";

    private final BarcodeHandle2 ioControl = new BarcodeHandle2();

    @Override
    public DeviceHub.BarcodeDeviceHolder getPowerHandle() {
        return ioControl;
    }


    private final HfBHandle3 rfidControl = new HfBHandle3();
    private final UhfHandle3 ledControl = new UhfHandle3();
    private final LfHandle4 buzzerControl = new LfHandle4();
    private final FarIrHandle3 gpsControl = new FarIrHandle3();
    private final FingerPrintHandle3 wifiControl = new FingerPrintHandle3();
    private final InfraredThermometerHandle2 sensorControl = new InfraredThermometerHandle2();
    private final LaserRangingHandle3 lightControl = new LaserRangingHandle3();

    /**
     * Maps each module getter to one handle field by type: for example, getUhfModule returns the
     * UhfHandle3, getLfModule the LfHandle4 and getFingerPrintModule the LaserRangingHandle3.
     */
    private final DeviceHub.LfDeviceHolder deviceCallbacks = new DeviceHub.LfDeviceHolder() {
        @Override
        public RfModule getUhfModule() {
            return ledControl;
        }

        @Override
        public LfModuleConfigHolder getLfModule() {
            return buzzerControl;
        }

        @Override
        public ExpanderModule getExpanderModule() {
            return gpsControl;
        }

        @Override
        public ScannerModule getScannerModule() {
            return wifiControl;
        }

        @Override
        public ThermometerModule getThermometerModule() {
            return sensorControl;
        }

        @Override
        public HfModule getHfModule() {
            return rfidControl;
        }

        @Override
        public FingerPrintModule getFingerPrintModule() {
            return lightControl;
        }
    };

    @Override
    public DeviceHub.LfDeviceHolder getHandles() {
        return deviceCallbacks;
    }


    /**
     * Returns the power types that FunctionPowerStatement3.getConflicts reports for fn. The set is
     * unmodifiable and is empty when there are no conflicts.
     */
    @Override
    public Set<DeviceHub.PowerType> getCapabilities(DeviceHub.PowerType fn) {
        final HashSet<DeviceHub.PowerType> ret = new HashSet<>();
        final Set<FunctionPowerStatement3> conflicts = FunctionPowerStatement3.getCollisions(fn);

        for (FunctionPowerStatement3 conflict : conflicts) {
            // Collisions that share a power type collapse into one entry of the set.
            ret.add(conflict.getPowerType());
        }
        return Collections.unmodifiableSet(ret);
    }


}
