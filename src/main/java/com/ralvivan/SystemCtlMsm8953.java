/*
 * Extends PppoeControl with one board's set of peripheral handles. getPowerHandle returns the
 * barcode handle, and getHandles returns a holder whose getters return the UHF, LF, far-IR,
 * fingerprint, thermometer and SAM card handles. getCapabilities reports which power types share a
 * conflict group with a given one.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SystemCtlMsm8953 extends PppoeControl {
    private final static String SYSTEM_CTL_NAME = "SystemCtlMsm8953St927";

    /**
     * These handles are created with the driver and live as long as it does. getPowerHandle and the
     * holder below hand out these same instances on every call.
     */
    final private BarcodeHandle3 barcodeHandle = new BarcodeHandle3();
    final private UhfHandle5 uhfHandle = new UhfHandle5();
    final private LfHandle5 lfHandle = new LfHandle5();
    final private FarIrHandle4 farIrHandle = new FarIrHandle4();
    final private FingerPrintHandle4 fingerPrintHandle = new FingerPrintHandle4();
    final private InfraredThermometerHandle3 infraredThermometerHandle = new InfraredThermometerHandle3();
    final private SamCardHandle samCardHandle = new SamCardHandle();


    @Override
    public DeviceHub.BarcodeDeviceHolder getPowerHandle() {
        return barcodeHandle;
    }

    @Override
    public DeviceHub.LfDeviceHolder getHandles() {
        return lfDeviceHolder;
    }

    @Override
    public Set<DeviceHub.PowerType> getCapabilities(DeviceHub.PowerType powerType) {
        // Each group returned by findConflictsFor contributes its power type once, since the
        // HashSet drops repeats, and the result is read-only. If no groups are found, the set is
        // empty.
        HashSet<DeviceHub.PowerType> ret = new HashSet<>();
        final Set<FunctionPower> groups = FunctionPower.findConflictsFor(powerType);
        for (FunctionPower group : groups) {
            ret.add(group.getPowerType());
        }

        return Collections.unmodifiableSet(ret);
    }


    /**
     * Declared after the handle fields, so by field initialization order every handle already
     * exists; the getters read those fields on each call and create nothing.
     */
    private final DeviceHub.LfDeviceHolder lfDeviceHolder = new DeviceHub.LfDeviceHolder() {

        @Override
        public RfModule getUhfModule() {
            return uhfHandle;
        }

        @Override
        public LfModuleConfigHolder getLfModule() {
            return lfHandle;
        }

        @Override
        public ExpanderModule getExpanderModule() {
            return farIrHandle;
        }

        @Override
        public ScannerModule getScannerModule() {
            return fingerPrintHandle;
        }

        @Override
        public ThermometerModule getThermometerModule() {
            return infraredThermometerHandle;
        }

        @Override
        public LfModule getSamCardModule() {
            return samCardHandle;
        }

    };
}
