/*
 * Guards the device's large functions with power locks, so that obtain refuses a function while
 * one it conflicts with in FunctionConflictTable is locked. Each constant keeps a PowerType and a
 * PinNode opened in StorageZone.Data2 under a name built from identifierId. obtain and relinquish
 * treat that node's size as a count that must be 0 or 1. obtain checks the count, asks conflictsOf
 * for locked functions whose table entry is false, and locks the handle only when none is found;
 * relinquish unlocks it. All state access runs under the shared NamedLock named functionLocker.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 描述: 管理所有大功能的电源锁
 * <p>
 * 加锁时应先查询,自己锁住的情况下是否会导致其他锁被锁住,如果是,将告知调用者有其他锁与要求加入的锁发生冲突,锁只能分步加
 * <p>
 */
enum FunctionPowerState {


    /**
     * 结构说明
     * <p>
     * 记录用户对于电源的一般使用锁(锁为布尔值,保证用户只试图加锁与解锁而不加例如 count+=2),锁用来反映用户对电源的需求,用户使用某电源前先加锁,使用完后应解锁
     * <p>
     * 因此公用电源(一个电源供2个或以上模块用)需要为其所支持的所有模块分别准备一个锁,即使他们将操控同一个物理电源
     */
    Barcode(DeviceHub.PowerType.Barcode, "Barcode"),
    /**
     * Shares PowerType.Barcode with Barcode but has its own flag, so the two lock states are
     * tracked apart; once results are mapped to power types, either one shows as Barcode.
     */
    Barcode_N6603(DeviceHub.PowerType.Barcode, "Barcode_N6603"),
    FingerPrint(DeviceHub.PowerType.FingerPrint, "FingerPrint"),
    Lf(DeviceHub.PowerType.Lf, "Lf"),
    Uhf(DeviceHub.PowerType.Uhf, "Uhf"),
    FarIr(DeviceHub.PowerType.FarIr, "FarIr"),;


    private final static String logTag = "FunctionStatement";

    private final static NamedLock lock = NamedLock.threadLock("functionLocker");
    private final DeviceHub.PowerType powerType;
    private final PinNode statement;

    FunctionPowerState(DeviceHub.PowerType function, String identifierId) {
        this.powerType = function;
        // Two constants given the same identifierId would open the same node name.
        this.statement = PinNode.open(PinNode.StorageZone.Data2, "FunctionPowerStatementFlag." + identifierId);
    }

    public DeviceHub.PowerType getPowerType() {
        return powerType;
    }

    public static FunctionPowerState fromPowerType(DeviceHub.PowerType fn) {
        switch (fn) {
            case Barcode:
                // For PowerType.Barcode the lock depends on the configured model: HoneywellN6603
                // selects Barcode_N6603, while TriggedByPin and any other model select Barcode.
                final DeviceHub.BarcodeDeviceHolder.BarcodeModel modelCode = DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel();
                switch (modelCode) {

                    case TriggedByPin:
                        return Barcode;
                    case HoneywellN6603:
                        return Barcode_N6603;
                        default:
                            return Barcode;
                }

            case FingerPrint:
                return FingerPrint;
            case Lf:
                return Lf;
            case Uhf:
                return Uhf;
            case FarIr:
                return FarIr;
        }

        // Reached for a PowerType that has no case above.
        throw new IllegalArgumentException();
    }

    public static Set<FunctionPowerState> conflictsFor(DeviceHub.PowerType newFunction) {
        return conflictsOf(fromPowerType(newFunction));
    }

    public static Set<FunctionPowerState> conflictsOf(FunctionPowerState newFunction) {
        // A function that is already obtained reports no conflicts, and the table is not
        // consulted.
        if (newFunction.isObtained()) {
            return Collections.unmodifiableSet(new HashSet<FunctionPowerState>());
        }

        final HashSet<FunctionPowerState> ret = new HashSet<>();
        try {
            lock.lock();
            // 检查冲突
            HashMap<FunctionPowerState, Boolean> conflicts = new HashMap<>();
            // Copies newFunction's row of the table. A function is reported only when its entry is
            // false and isLocked is true. Example: with Lf locked, Uhf's row holds false for Lf,
            // so Lf is returned; Barcode_N6603's entry for Lf is true, so nothing is returned for
            // it.
            conflicts.putAll(FunctionConflictTable.getConflictMap().get(newFunction));
            for (FunctionPowerState functionInTest : conflicts.keySet()) {
                if (conflicts.get(functionInTest) != null &&  // 与当前功能冲突
                        !conflicts.get(functionInTest) &&
                        functionInTest.isLocked()/* 冲突部分已被锁定 */) {
                    ret.add(functionInTest);
                }
            }
        } finally {
            lock.unlock();

        }
        return Collections.unmodifiableSet(ret);
    }

    /**
     * 尝试使用当前共用电源的控制权,未成功则返回导致未成功的功能.
     */
    public Set<DeviceHub.PowerType> obtain() {
        try {
            lock.lock();
            final int count = statement.size();
            Check.checkState(count == 0 || count == 1, "count of " + powerType + " should in [0,1],but " + count);


            // Already held, so the call succeeds without touching the flag.
            if (count > 0/* 已锁住代表电源是开着的 */) {

                if (DebugLog.isEnabled()) {
                    DebugLog.info(logTag, "obtain:", powerType.name(), " is locked here");
                }
                return new HashSet<>();
            } else {
                // 找冲突功能, 检查是否可以锁住当前锁
                Set<FunctionPowerState> conflicts = conflictsOf(this);
                if (conflicts.size() > 0/* 有锁住的电源与之冲突 */) {
                    StringBuilder conflictBuilder = new StringBuilder();
                    for (FunctionPowerState fn : conflicts) {
                        conflictBuilder.append(" " + fn.name());
                    }

                    if (DebugLog.isEnabled()) {
                        DebugLog.info(logTag, "obtain:" + powerType.name() + " failed with collision :" + conflictBuilder.toString());
                    }

                    // Barcode and Barcode_N6603 share a power type, so if both conflict they
                    // collapse into one entry.
                    HashSet<DeviceHub.PowerType> conflictsReturn = new HashSet<>();
                    for (FunctionPowerState fn : conflicts) {
                        conflictsReturn.add(fn.powerType);
                    }
                    return Collections.unmodifiableSet(conflictsReturn);

                } else {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug(logTag, "obtain:", powerType.name(), " is not locked here");
                    }

                    // Reached only when the count is 0 and no conflict was found. An empty
                    // returned set therefore means the lock is held, both here and when it was
                    // already held.
                    final PinNode.CounterHandle counter = statement.getHandle();
                    counter.lock();

                    if (DebugLog.isEnabled()) {
                        DebugLog.info(logTag, "obtain:" + powerType.name() + " relock success");
                    }

                    return new HashSet<>();
                }
            }

        } finally {
            lock.unlock();
        }
    }

    public boolean isPowerOn() {
        try {
            lock.lock();
            // isPowerOn counts stale files, isLocked counts files and isObtained uses size; the
            // three are read separately from the same node.
            return statement.getHandle().countStaleFiles() != 0;
        } finally {
            lock.unlock();
        }
    }

    public boolean isLocked() {
        try {
            lock.lock();
            return statement.getHandle().countFiles() != 0;
        } finally {
            lock.unlock();
        }
    }

    public boolean isObtained() {
        try {
            lock.lock();
            final int count = statement.size();
            Check.checkState(count == 0 || count == 1, "count of " + powerType + " should in [0,1],but " + count);
            return count != 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 解锁. 底层若count 为-1, 报错
     */
    public void relinquish() {
        try {
            lock.lock();
            final int count = statement.size();
            Check.checkState(count == 0 || count == 1, "count of " + powerType + " should in [0,1],but " + count);
            // Unlocking only when the count is 1 makes relinquish on an unheld function do
            // nothing.
            if (count > 0) {
                final PinNode.CounterHandle counter = statement.getHandle();
                counter.unlock();
            }

        } finally {
            lock.unlock();
        }
    }


}
