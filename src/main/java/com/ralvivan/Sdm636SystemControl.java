package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Each module handle is created once per instance, and every getter returns that same object.
 */
public class Sdm636SystemControl extends PppoeControl {
    private final static String logTag = "SystemCtlSdm636S917Os90";

    private final BarcodeModuleHandle ioControl = new BarcodeModuleHandle();

    @Override
    public DeviceHub.BarcodeDeviceHolder getScanner() {
        return ioControl;
    }


    private final HfModuleHandle rfidControl = new HfModuleHandle();
    private final UhfModuleHandle ledControl = new UhfModuleHandle();
    private final LfModuleHandle buzzerControl = new LfModuleHandle();
    private final ExpanderModuleHandle gpsControl = new ExpanderModuleHandle();
    private final ScannerModuleHandle wifiControl = new ScannerModuleHandle();
    private final ThermometerModuleHandle sensorControl = new ThermometerModuleHandle();
    private final FingerPrintModuleHandle lightControl = new FingerPrintModuleHandle();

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
    public DeviceHub.LfDeviceHolder getDeviceCallbacks() {
        return deviceCallbacks;
    }


    /**
     * Returns the power types that PowerFunctionStatement.getConflicts reports for fn. The set is
     * unmodifiable and is empty when there are no conflicts.
     */
    @Override
    public Set<DeviceHub.PowerType> getCapabilities(DeviceHub.PowerType fn) {
        final HashSet<DeviceHub.PowerType> ret = new HashSet<>();
        final Set<PowerFunctionStatement> conflicts = PowerFunctionStatement.getConflicts(fn);

        for (PowerFunctionStatement conflict : conflicts) {
            ret.add(conflict.getPowerType());
        }
        return Collections.unmodifiableSet(ret);
    }


}
