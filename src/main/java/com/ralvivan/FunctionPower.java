/*
 * Tracks exclusive use of each hardware function, with one enum constant per power type. Each
 * constant has a PinNode counter named after the function in the Data2 zone, and one class-wide
 * lock serializes every check and change. obtain first confirms this process holds the function
 * zero or one times. It then asks findConflicts, which reads the function's row of
 * ParallelPolicy's table and reports every function marked false there whose counter has files.
 * Only when that set is empty is the counter's handle locked; relinquish unlocks it, and
 * isObtainedHere reports the local count.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

enum FunctionPower {

    Barcode(DeviceHub.PowerType.Barcode, "Barcode"),
    FingerPrint(DeviceHub.PowerType.FingerPrint, "FingerPrint"),
    Lf(DeviceHub.PowerType.Lf, "Lf"),
    Uhf(DeviceHub.PowerType.Uhf, "Uhf"),
    FarIr(DeviceHub.PowerType.FarIr, "FarIr"),
    HfB(DeviceHub.PowerType.HfB, "HfB"),
    InfraredThermometer(DeviceHub.PowerType.InfraredThermometer, "InfraredThermometer"),
    SamCard(DeviceHub.PowerType.SamCard, "SamCard");
    private static final String logTag = "FunctionStatement";
    /**
     * Every public method here takes this lock, including findConflicts, isObtainedHere and
     * isHeldElsewhere, which obtain calls while already holding it. On that path the same thread
     * enters the lock again, so it must allow re-entry or obtain would deadlock.
     */
    private final static NamedLock functionLock = NamedLock.threadLock("functionLocker");
    private final DeviceHub.PowerType powerType;
    /**
     * Its size is this process's hold count and must stay 0 or 1. Its handle's countFiles and
     * countStaleFiles feed isHeldElsewhere and isHeldByOthers.
     */
    private final PinNode lockCounter;

    FunctionPower(DeviceHub.PowerType power, String identifierId) {
        this.powerType = power;
        this.lockCounter = PinNode.open(PinNode.StorageZone.Data2,
                "FunctionPowerStatementFlag." + identifierId);
    }

    public DeviceHub.PowerType getPowerType() {
        return powerType;
    }

    /**
     * Maps six of the eight power types. HfB and InfraredThermometer fall to the default and throw
     * IllegalArgumentException, and so does findConflictsFor for them.
     */
    public static FunctionPower fromPowerType(DeviceHub.PowerType function) {
        FunctionPower rn;
        switch (function) {
            case Barcode:
                rn = Barcode;
                break;
            case FingerPrint:
                rn = FingerPrint;
                break;
            case Lf:
                rn = Lf;
                break;
            case Uhf:
                rn = Uhf;
                break;
            case FarIr:
                rn = FarIr;
                break;
            case SamCard:
                rn = SamCard;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return rn;
    }

    public static Set<FunctionPower> findConflictsFor(DeviceHub.PowerType newfunction) {
        return findConflicts(fromPowerType(newfunction));
    }

    public static Set<FunctionPower> findConflicts(FunctionPower newFunctionPowerStatement) {
        Set<FunctionPower> rn;
        // 如果该模块已经被自身占用，则忽略冲突
        // 如果该模块没有被自身占用且与正在占用的模块有冲突，则返回具体冲突
        if (newFunctionPowerStatement.isObtainedHere()) {
            rn = Collections.unmodifiableSet(new HashSet<FunctionPower>());
        } else {
            HashSet<FunctionPower> 当前冲突的功能集合 = new HashSet<FunctionPower>();
            try {
                functionLock.lock();
                // The row is copied into a local map before iterating. Every function has an entry
                // in every row, including its own, and no policy marks a function true with
                // itself. Example for Lf: P1, P3, P4, P5 and P6 mark Barcode, FingerPrint,
                // InfraredThermometer, Uhf and SamCard true. That leaves only FarIr, HfB and Lf
                // itself as possible conflicts, each reported only when its countFiles is nonzero.
                HashMap<FunctionPower, Boolean> parallellMapForParameterFunctionStatement
                        = new HashMap<FunctionPower, Boolean>();
                parallellMapForParameterFunctionStatement
                        .putAll(ParallelPolicy.getConflictTable().get(newFunctionPowerStatement));
                for (FunctionPower statement : parallellMapForParameterFunctionStatement.keySet()) {
                    // A true entry means the two may run together, so only false entries are
                    // checked against isHeldElsewhere.
                    if (parallellMapForParameterFunctionStatement.get(statement) != null && !parallellMapForParameterFunctionStatement.get(statement).booleanValue() && statement.isHeldElsewhere()) {
                        当前冲突的功能集合.add(statement);
                    }
                }
            } finally {
                functionLock.unlock();
            }
            rn = Collections.unmodifiableSet(当前冲突的功能集合);
        }
        return rn;
    }

    /**
     * Returns an empty set on success or when this process already holds the function. Otherwise
     * it returns an unmodifiable set of the conflicting power types and locks nothing. The
     * conflict check and the lock both happen under functionLock, so no other thread of this
     * process can lock between them.
     */
    public Set<DeviceHub.PowerType> obtain() {
        try {
            functionLock.lock();
            final int localCount = lockCounter.size();// 获取进程局部个数
            Check.checkState(localCount == 0 ||
                            localCount == 1,
                    "count of " + powerType + " should in [0,1],but " + localCount);
            // 尝试加锁
            if (localCount <= 0) {
                Set<FunctionPower> fpss = FunctionPower.findConflicts(this);
                if (fpss.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (FunctionPower fps :
                            fpss) {
                        sb.append(" " + fps.name());
                    }
                    if (DebugLog.isEnabled()) {
                        DebugLog.error(logTag, "obtain:" + powerType.name() + " failed with collision :" + sb.toString());
                    }
                    HashSet<DeviceHub.PowerType> retRaw = new HashSet<DeviceHub.PowerType>();
                    for (FunctionPower fs :
                            fpss) {
                        retRaw.add(fs.powerType);
                    }
                    return Collections.unmodifiableSet(retRaw);
                } else {
                    if (DebugLog.isEnabled()) {
                        DebugLog.info(logTag, "obtain:", powerType.name(), " is not locked here");
                    }
                    lockCounter.getHandle().lock();
                    if (DebugLog.isEnabled()) {
                        DebugLog.error(logTag, "obtain:" + powerType.name() + " relock success");
                    }
                }
            } else {
                if (DebugLog.isEnabled()) {
                    DebugLog.error(logTag, "obtain:", powerType.name(), " is locked here");
                }
            }
        } finally {
            functionLock.unlock();
        }
        return new HashSet<DeviceHub.PowerType>();
    }

    /**
     * Uses countStaleFiles on the handle, unlike isHeldElsewhere, which uses countFiles and is the
     * one findConflicts relies on.
     */
    public boolean isHeldByOthers() {
        try {
            functionLock.lock();
            return lockCounter.getHandle().countStaleFiles() != 0;
        } finally {
            functionLock.unlock();
        }
    }

    public boolean isHeldElsewhere() {
        try {
            functionLock.lock();
            return lockCounter.getHandle().countFiles() != 0;
        } finally {
            functionLock.unlock();
        }
    }

    public boolean isObtainedHere() {
        try {
            functionLock.lock();
            final int localCount = lockCounter.size();// 获取进程局部个数
            Check.checkState(localCount == 0 || localCount == 1, "count of " + powerType + " should in [0,1],but " + localCount);
            return localCount != 0;
        } finally {
            functionLock.unlock();
        }
    }

    /**
     * Does nothing when the local count is 0, so two calls after one obtain unlock only once.
     */
    public void relinquish() {
        try {
            functionLock.lock();
            final int localCount = lockCounter.size();// 获取进程局部个数
            Check.checkState(localCount == 0 || localCount == 1, "count of " + powerType + " should in [0,1],but " + localCount);

            // 尝试释放锁
            if (localCount > 0) {
                lockCounter.getHandle().unlock();
            }
        } finally {
            functionLock.unlock();
        }
    }

}
