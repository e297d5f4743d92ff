/*
 * Top-level controller that creates one handle per device and hands out the same instances on
 * every call. getPowerHandle returns the barcode holder. getHandles returns an anonymous registry
 * giving the UHF, LF, far-IR and fingerprint handles. getCapabilities turns the FunctionPowerState
 * entries from conflictsFor into an unmodifiable set of their power types.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SystemController extends PppoeControl {

    private static final String TAG = "SystemCtlSdm450SenterS917V3";

    private final BarcodeScannerHandle systemState = new BarcodeScannerHandle();

    private final UhfHandle2 uhfHandle = new UhfHandle2();

    private final LfHandle3 lfHandle = new LfHandle3();

    private final FarIrHandle2 farIrHandle = new FarIrHandle2();

    private final FingerPrintHandle2 fingerPrintHandle = new FingerPrintHandle2();

    private final DeviceHub.LfDeviceHolder handleRegistry = new DeviceHub.LfDeviceHolder() {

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
    };

    @Override
    public DeviceHub.BarcodeDeviceHolder getPowerHandle() {
        return systemState;
    }

    @Override
    public DeviceHub.LfDeviceHolder getHandles() {
        return handleRegistry;
    }

    @Override
    public Set<DeviceHub.PowerType> getCapabilities(DeviceHub.PowerType powerType) {

        HashSet<DeviceHub.PowerType> ret = new HashSet<>();

        // Entries are reduced to their power types, so two entries sharing a type collapse into
        // one element.
        Set<FunctionPowerState> fss = FunctionPowerState.conflictsFor(powerType);

        for (FunctionPowerState f : fss) {
            ret.add(f.getPowerType());
        }

        return Collections.unmodifiableSet(ret);
    }
}
