/*
 * Tracks, for each power-switched function, a persistent flag that marks it as held, and decides
 * whether a function may start given which others hold their flags. Each constant owns one PinNode
 * flag in the MntData2Media zone, and each flag read and change runs under one shared thread lock.
 * statementOf maps a DeviceHub.PowerType to a constant, picking the barcode variant by the fitted
 * barcode model. conflictsOf reads that constant's row of ConflictTable, obtain locks the flag
 * only when no conflicting flag is held, and relinquish releases it.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

enum FunctionPowerStatement2 {
    Barcode(DeviceHub.PowerType.Barcode, "Barcode"),
    BarcodeOf2100(DeviceHub.PowerType.Barcode, "Barcode0f2100"),
    FingerPrint(DeviceHub.PowerType.FingerPrint, "FingerPrint"),
    Lf(DeviceHub.PowerType.Lf, "Lf"),
    Uhf(DeviceHub.PowerType.Uhf, "Uhf"),
    FarIr(DeviceHub.PowerType.FarIr, "FarIr"),
    HfB(DeviceHub.PowerType.HfB, "HfB"),
    InfraredThermometer(DeviceHub.PowerType.InfraredThermometer, "InfraredThermometer"),
    LaserRanging(DeviceHub.PowerType.LaserRanging, "LaserRanging");


    private static final String TAG = "FunctionStatement";
    private static final NamedLock lock = NamedLock.threadLock("functionLocker");


    private final DeviceHub.PowerType powerType;
    private final PinNode flag;

    public DeviceHub.PowerType getPowerType() {
        return powerType;
    }

    FunctionPowerStatement2(DeviceHub.PowerType powerType, String identifierId) {
        this.powerType = powerType;
        // The flag is opened once per constant when the enum is initialised, named by the fixed
        // prefix plus the constructor's identifier string.
        flag = PinNode.open(PinNode.StorageZone.MntData2Media, "FunctionPowerStatementFlag." + identifierId);
    }

    public static FunctionPowerStatement2 statementOf(DeviceHub.PowerType function) {
        switch (function) {
            case Barcode: {
                // A Barcode request reads the device hub's fitted barcode model: ZebraSE2100
                // selects BarcodeOf2100 with its own flag, and any other model selects Barcode,
                // though both report PowerType.Barcode.
                switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
                    case ZebraSE2100:
                        return BarcodeOf2100;
                    default:
                        return Barcode;
                }
            }
            case FingerPrint:
                return FingerPrint;
            case Lf:
                return Lf;
            case Uhf:
                return Uhf;
            case FarIr:
                return FarIr;
            case LaserRanging:
                return LaserRanging;
            // Power types with no case above, including HfB and InfraredThermometer, throw
            // IllegalArgumentException, so getConflicts throws for them too.
            default:
                throw new IllegalArgumentException();
        }
    }

    public static Set<FunctionPowerStatement2> getConflicts(DeviceHub.PowerType newFunction) {
        return conflictsOf(statementOf(newFunction));
    }

    public static Set<FunctionPowerStatement2> conflictsOf(FunctionPowerStatement2 newFunctionPowerStatement) {

        // A statement already held here conflicts with nothing, so this returns an empty set
        // without taking the lock or reading the table.
        if (newFunctionPowerStatement.isLockedHere())
            return Collections.unmodifiableSet(new HashSet<FunctionPowerStatement2>());
        final HashSet<FunctionPowerStatement2> 本次调用转义出的功能集合_当前与其冲突的功能集合 = new HashSet<FunctionPowerStatement2>();
        try {
            lock.lock();
            final HashMap<FunctionPowerStatement2, Boolean> 参数功能的冲突借表 = new HashMap<FunctionPowerStatement2, Boolean>();
            // The row is copied into a local map under the lock; a statement with no row makes
            // HashMap.putAll throw a NullPointerException.
            参数功能的冲突借表.putAll(ConflictTable.getTable().get(newFunctionPowerStatement));

            // a function marked false may not run in parallel; it conflicts while it is held
            for (FunctionPowerStatement2 key : 参数功能的冲突借表.keySet()) {
                // Keys mapped to true or to null are skipped. Example: if Uhf's row maps Lf to
                // false and Lf's flag is held, conflictsOf(Uhf) returns {Lf}.
                if (参数功能的冲突借表.get(key) != null && !参数功能的冲突借表.get(key).booleanValue()) {
                    if (key.isLocallyHeld())
                        本次调用转义出的功能集合_当前与其冲突的功能集合.add(key);
                }
            }

        } finally {
            lock.unlock();
        }
        return Collections.unmodifiableSet(本次调用转义出的功能集合_当前与其冲突的功能集合);
    }

    public Set<DeviceHub.PowerType> obtain() {

        try {
            Set<FunctionPowerStatement2> fpss;
            lock.lock();

            // The flag's size must be 0 or 1; at 1 the statement is already held here, and obtain
            // returns an empty set without locking again, the same result as a fresh success.
            int count = flag.size();
            Check.checkState(count == 0 || count == 1, "count of " + powerType + " should in [0,1],but " + count);
            if (count > 0) {
                if (DebugLog.isEnabled())
                    DebugLog.info(TAG, "obtain:", powerType.name(), " is locked here");
                return new HashSet<DeviceHub.PowerType>();
            } else {
                fpss = conflictsOf(this);
                // Any held conflict aborts: the flag stays unlocked and the caller gets the
                // conflicting power types, so a non-empty result only ever means failure.
                if (fpss.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (FunctionPowerStatement2 fps : fpss) {
                        sb.append(" " + fps.name());
                    }
                    if (DebugLog.isEnabled())
                        DebugLog.info(TAG, "obtain:" + powerType.name() + " failed with collision :" + sb.toString());
                    HashSet<DeviceHub.PowerType> retRaw = new HashSet<DeviceHub.PowerType>();
                    for (FunctionPowerStatement2 fs : fpss) {
                        retRaw.add(fs.powerType);
                    }
                    return Collections.unmodifiableSet(retRaw);
                } else {
                    if (DebugLog.isEnabled())
                        DebugLog.verbose(TAG, "obtain:", powerType.name(), " is not locked here");

                    // Locking the flag handle is the only change obtain makes, and it happens only
                    // when no held conflict was found.
                    flag.getHandle().lock();
                    if (DebugLog.isEnabled())
                        DebugLog.info(TAG, "obtain:" + powerType.name() + " relock success");
                    return new HashSet<DeviceHub.PowerType>();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean isGloballyLocked() {
        try {
            lock.lock();
            // Reads countStaleFiles on the flag's handle; isLocallyHeld below uses countFiles,
            // which conflictsOf relies on, and isLockedHere uses the flag's size.
            return flag.getHandle().countStaleFiles() != 0;
        } finally {
            lock.unlock();
        }
    }

    public boolean isLocallyHeld() {
        try {
            lock.lock();
            return flag.getHandle().countFiles() != 0;
        } finally {
            lock.unlock();
        }
    }

    public boolean isLockedHere() {
        try {
            lock.lock();
            int count = flag.size();
            Check.checkState(count == 0 || count == 1, "count of " + powerType + " should in [0,1],but " + count);
            return count != 0;
        } finally {
            lock.unlock();
        }
    }

    public void relinquish() {
        try {
            lock.lock();
            int count = flag.size();
            // Releasing an unheld statement does nothing, so relinquish may be called repeatedly;
            // a count outside 0..1 fails the state check before any unlock.
            Check.checkState(count == 0 || count == 1, "count of " + powerType + " should in [0,1],but " + count);

            if (count > 0) {
                flag.getHandle().unlock();
            }
        } finally {
            lock.unlock();
        }


    }


}
