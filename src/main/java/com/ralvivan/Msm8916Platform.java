/*
 * Wires the platform's module handles together: one instance each of the power, Uhf, LF, expander
 * and scanner handles. These are returned through getPowerHandle and an anonymous LfDeviceHolder.
 * getCapabilities answers conflict queries through FunctionPower.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Msm8916Platform extends PppoeControl {

    private final static String platformTag =
            "SystemCtlMsm8916TsingtaoSt917WithoutSerialportExpander";
    private final PowerHandle powerHandle =
            new PowerHandle();
    private final UhfHandle4 uhfHandle = new UhfHandle4();
    private final HfLfHandle lfHandle = new HfLfHandle();
    private final BatteryHandle expanderHandle = new BatteryHandle();
    private final FingerPrintHandle fingerprintHandle = new FingerPrintHandle();
    /**
     * Every getter returns the same handle object, so synchronized state such as
     * HfLfHandle.currentModel is shared by all callers.
     */
    private final DeviceHub.LfDeviceHolder handleSet = new DeviceHub.LfDeviceHolder() {
        @Override
        public DeviceHub.LfDeviceHolder.RfModule getUhfModule() {
            return uhfHandle;
        }

        @Override
        public DeviceHub.LfDeviceHolder.LfModuleConfigHolder getLfModule() {
            return lfHandle;
        }

        // The scanner slot returns the fingerprint handle.
        @Override
        public DeviceHub.LfDeviceHolder.ExpanderModule getExpanderModule() {
            return expanderHandle;
        }

        @Override
        public DeviceHub.LfDeviceHolder.ScannerModule getScannerModule() {
            return fingerprintHandle;
        }
    };

    @Override
    public DeviceHub.BarcodeDeviceHolder getPowerHandle() {
        return powerHandle;
    }

    @Override
    public DeviceHub.LfDeviceHolder getHandles() {
        return handleSet;
    }

    /**
     * Collects the power type of every FunctionPower that findConflictsFor reports for power. The result
     * is a new unmodifiable set, empty when nothing conflicts.
     */
    @Override
    public Set<DeviceHub.PowerType> getCapabilities(DeviceHub.PowerType power) {
        HashSet<DeviceHub.PowerType> ret = new HashSet<DeviceHub.PowerType>();
        // For HfB and InfraredThermometer, FunctionPower.fromPowerType has no case and throws
        // IllegalArgumentException, which propagates from here.
        Set<FunctionPower> fss = FunctionPower.findConflictsFor(power);
        for (FunctionPower f :
                fss) {
            ret.add(f.getPowerType());
        }
        return Collections.unmodifiableSet(ret);
    }
}
