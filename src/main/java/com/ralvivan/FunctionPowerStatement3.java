/*
 * Tracks which hardware functions are claimed, with one constant per DeviceHub.PowerType, each
 * backed by a PinNode flag in StorageZone.Data2 whose count is kept at 0 or 1. obtain checks the
 * conflict table from ParallelFunctionRule for held functions that may not run alongside this one;
 * if there are none, it locks the flag. relinquish unlocks the flag. Every method that reads or
 * changes a flag holds the shared functionLock, and obtain calls findCollisions, isObtainedHere
 * and isHeld while it already holds that lock.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

enum FunctionPowerStatement3 {
    Barcode(DeviceHub.PowerType.Barcode, "Barcode"),
    FingerPrint(DeviceHub.PowerType.FingerPrint, "FingerPrint"),
    Lf(DeviceHub.PowerType.Lf, "Lf"),
    Uhf(DeviceHub.PowerType.Uhf, "Uhf"),
    FarIr(DeviceHub.PowerType.FarIr, "FarIr"),
    HfB(DeviceHub.PowerType.HfB, "HfB"),
    InfraredThermometer(DeviceHub.PowerType.InfraredThermometer, "InfraredThermometer"),
    LaserRanging(DeviceHub.PowerType.LaserRanging, "LaserRanging"),
    SecurityUnit(DeviceHub.PowerType.SecurityUnit, "SecurityUnit"),
    ;

    private static final String TAG = "FunctionStatement";

    private final DeviceHub.PowerType powerType;
    private final PinNode lockFlag;

    FunctionPowerStatement3(DeviceHub.PowerType powerType, String identifierId) {
        this.powerType = powerType;
        // Each constant gets its own flag name; for example, Uhf opens
        // "FunctionPowerStatementFlag.Uhf".
        this.lockFlag = PinNode.open(PinNode.StorageZone.Data2, "FunctionPowerStatementFlag." + identifierId);
    }

    public DeviceHub.PowerType getPowerType() {
        return this.powerType;
    }

    /**
     * Maps only seven power types; HfB, InfraredThermometer or any other type reaches the default
     * and throws IllegalArgumentException.
     */
    public static FunctionPowerStatement3 fromPowerType(DeviceHub.PowerType function) {
        switch (function) {
            case Barcode:
                return Barcode;
            case FarIr:
                return FarIr;
            case FingerPrint:
                return FingerPrint;
            case Lf:
                return Lf;
            case Uhf:
                return Uhf;
            case LaserRanging:
                return LaserRanging;
            case SecurityUnit:
                return SecurityUnit;
            default:
                throw new IllegalArgumentException();
        }
    }


    public static Set<FunctionPowerStatement3> getCollisions(DeviceHub.PowerType newFunction) {
        return FunctionPowerStatement3.findCollisions(fromPowerType(newFunction));
    }

    public static Set<FunctionPowerStatement3> findCollisions(FunctionPowerStatement3 newFunctionPowerStatement) {
        // A function already obtained here never reports collisions, whatever else is held.
        if (newFunctionPowerStatement.isObtainedHere()) {
            return Collections.unmodifiableSet(new HashSet<FunctionPowerStatement3>());
        } else {
            final HashSet<FunctionPowerStatement3> 当前冲突的功能集合 = new HashSet<>();
            try {
                functionLock.lock();

                {
                    final HashMap<FunctionPowerStatement3, Boolean> parallellMapForParameterFunctionStatement = new HashMap<>();
                    // The row is copied so the loop works on a private map. A false entry means
                    // the pair may not run together, and the diagonal is false too, so a function
                    // that isHeld reports but that is not obtained here collides with itself.
                    // Example: Lf while Barcode is held yields {Barcode}, but Uhf while Barcode is
                    // held yields nothing.
                    parallellMapForParameterFunctionStatement.putAll(ParallelFunctionRule.getConflictTable().get(newFunctionPowerStatement));
                    for (final FunctionPowerStatement3 statement : parallellMapForParameterFunctionStatement.keySet()) {
                        if (parallellMapForParameterFunctionStatement.get(statement) != null
                            && parallellMapForParameterFunctionStatement.get(statement) == false && statement.isHeld()) {
                            当前冲突的功能集合.add(statement);
                        }
                    }
                }
            } finally {
                functionLock.unlock();
            }

            return Collections.unmodifiableSet(当前冲突的功能集合);
        }
    }

    public Set<DeviceHub.PowerType> obtain() {
        try {
            functionLock.lock();
            // lockFlag.size() is the local count, and Check.checkState fails on any value other
            // than 0 or 1.
            final int localCount = lockFlag.size();
            Check.checkState(localCount == 0 || localCount == 1, "count of " + powerType + " should in [0,1],but " + localCount);
            // Already obtained here, so nothing changes, and the empty set tells the caller it
            // already owns the function.
            if (localCount > 0) {
                if (DebugLog.isEnabled())
                    DebugLog.error(TAG, "obtain:", powerType.name(), " is locked here");
                return new HashSet<>();
            } else {
                // not locked here: look for held functions that cannot run in parallel with this one
                final Set<FunctionPowerStatement3> fpss = findCollisions(this);
                // A non-empty set means at least one held function conflicts; the names are joined
                // only for the log.
                if (fpss.size() > 0) {
                    final StringBuilder sb = new StringBuilder();
                    for (final FunctionPowerStatement3 fps : fpss) {
                        sb.append(" " + fps.name());
                    }
                    if (DebugLog.isEnabled())
                        DebugLog.error(TAG, "obtain:" + powerType.name() + " failed with collision :" + sb.toString());
                    // Collisions come back as power types and the flag stays unlocked, so a
                    // non-empty result means the claim failed.
                    final HashSet<DeviceHub.PowerType> retRaw = new HashSet<>();
                    for (final FunctionPowerStatement3 fs : fpss) {
                        retRaw.add(fs.powerType);
                    }
                    return Collections.unmodifiableSet(retRaw);
                } else {
                    if (DebugLog.isEnabled())
                        DebugLog.info(TAG, "obtain:", powerType.name(), " is not locked here");
                    // Only this path locks the flag, after which isObtainedHere returns true.
                    this.lockFlag.getHandle().lock();
                    if (DebugLog.isEnabled())
                        DebugLog.error(TAG, "obtain:" + powerType.name() + " relock success");
                    return new HashSet<>();
                }
            }
        } finally {
            functionLock.unlock();
        }
    }

    public boolean isLockedByOthers() {
        try {
            functionLock.lock();
            // Counts countStaleFiles, unlike isHeld, which counts countFiles; findCollisions uses
            // isHeld.
            return this.lockFlag.getHandle().countStaleFiles() != 0;
        } finally {
            functionLock.unlock();
        }
    }

    public boolean isHeld() {
        try {
            functionLock.lock();
            return this.lockFlag.getHandle().countFiles() != 0;
        } finally {
            functionLock.unlock();
        }
    }

    public boolean isObtainedHere() {
        try {
            functionLock.lock();
            final int localCount = lockFlag.size();
            Check.checkState(localCount == 0 || localCount == 1, "count of " + powerType + " should in [0,1],but " + localCount);
            if (localCount != 0) {
                return true;
            }
            return false;
        } finally {
            functionLock.unlock();
        }

    }

    public void relinquish() {
        try {
            functionLock.lock();

            // A count of 0 makes this a no-op, so relinquishing an unclaimed function does
            // nothing.
            final int lcc = lockFlag.size();
            Check.checkState(lcc == 0 || lcc == 1, "count of " + powerType + " should in [0,1],but " + lcc);

            if (lcc > 0) {
                this.lockFlag.getHandle().unlock();
            }
        } finally {
            functionLock.unlock();
        }
    }

    /**
     * Declared after the constants, so it is initialized only after every constructor has run; the
     * constructors must not touch it.
     */
    private final static NamedLock functionLock = NamedLock.threadLock("functionLocker");
}
