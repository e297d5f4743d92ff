/*
 * Cross-process claims on hardware functions, one constant per function, each backed by a PinNode
 * flag in the Data2 zone. obtain returns at once if this process already holds the flag. Otherwise
 * it asks getConflictingStatements which functions that ParallelConflictRule marks as not parallel
 * have files under their flag. If any do, their power types are returned and nothing is locked; if
 * none do, the flag is locked and an empty set is returned. Every method does its work while
 * holding the single static functionLock.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

enum FunctionPowerLock {
    Barcode(DeviceHub.PowerType.Barcode,"Barcode"),
    /**
     * Shares the Barcode power type but has its own flag and its own row in the conflict table.
     */
    BarcodeOf2100(DeviceHub.PowerType.Barcode,"Barcode0f2100"),
    FingerPrint(DeviceHub.PowerType.FingerPrint,"FingerPrint"),
    Lf(DeviceHub.PowerType.Lf,"Lf"),
    Uhf(DeviceHub.PowerType.Uhf,"Uhf"),
    FarIr(DeviceHub.PowerType.FarIr,"FarIr"),
    HfB(DeviceHub.PowerType.HfB,"HfB"),
    InfraredThermometer(DeviceHub.PowerType.InfraredThermometer,"InfraredThermometer"),
    LaserRanging(DeviceHub.PowerType.LaserRanging,"LaserRanging"),
    ;

    private static final String TAG = "FunctionStatement";

    /**
     * Serializes, within this process, every read and change of the flags.
     */
    private static final NamedLock functionLock = NamedLock.threadLock("functionLocker");

    private final DeviceHub.PowerType  powerType;

    private final PinNode powerStatementFlag;

    FunctionPowerLock(DeviceHub.PowerType powerType, String identifierId) {
        this.powerType = powerType;
        // Each node name joins a fixed prefix with identifierId, giving each constant its own
        // flag.
        powerStatementFlag = PinNode.open(PinNode.StorageZone.Data2, "FunctionPowerStatementFlag."+identifierId);
    }

    public DeviceHub.PowerType getPowerType() {
        return powerType;
    }

    /**
     * Barcode depends on the configured scanner model: ZebraSE2100 gives BarcodeOf2100 and any
     * other model gives Barcode. HfB and InfraredThermometer have constants but fall to the
     * default branch and throw IllegalArgumentException.
     */
    public static FunctionPowerLock fromPowerType(DeviceHub.PowerType function) {

        switch (function) {

            case Barcode:

                switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()){
                    case ZebraSE2100:
                        return BarcodeOf2100;
                    default:
                        return Barcode;
                }

            case FingerPrint:
                return FingerPrint;

            case Lf:
                return Lf;

            case FarIr:
                return FarIr;

            case Uhf:
                return Uhf;

            case LaserRanging:
                return LaserRanging;

            default:
                throw new IllegalArgumentException();
        }
    }

    public static Set<FunctionPowerLock> getConflicts(DeviceHub.PowerType newFunction) {
        return getConflictingStatements(fromPowerType(newFunction));
    }

    public static Set<FunctionPowerLock> getConflictingStatements(FunctionPowerLock newFunctionPowerStatement) {

        // A function this process already holds reports no conflicts.
        if (newFunctionPowerStatement.isObtainedHere()) {
            return Collections.unmodifiableSet(new HashSet<FunctionPowerLock>());
        }

        // 1. 创建一个能够容纳冲突功能项的集合

        Set<FunctionPowerLock> 当前冲突的功能集合 = new HashSet<>();

        try {

            functionLock.lock();

            // 2. 使用冲突规则配置表，初始化添加参数功能的冲突功能项

            Map<FunctionPowerLock, Boolean> parallellMapForParameterFunctionStatement = new HashMap<>();

            // Copies this function's row of the table: true marks a function it may run beside,
            // false one it may not.
            parallellMapForParameterFunctionStatement.putAll(ParallelConflictRule.getConflictTable().get(newFunctionPowerStatement));

            // 3. 实例化各个冲突的功能项，检测它们的使用次数，进一步检测冲突

            // 3.1 取出已经从冲突表拷贝来的，准备检测的所有功能项的集合

            Set<FunctionPowerLock> statementsSetForCheck = parallellMapForParameterFunctionStatement.keySet();

            for (FunctionPowerLock statement : statementsSetForCheck) {

                // 3.3 检测此功能项在从冲突表中拷贝的冲突集中的冲突标志，如果不为冲突
                // 跳过此wend本次循环
                if (parallellMapForParameterFunctionStatement.get(statement) == null || parallellMapForParameterFunctionStatement
                        .get(statement)) {
                    // 跳过此回合
                    continue;
                }

                // 3.4 如果冲突标志为不可并行，那么从文件状态码的issue中读出此项的counter值，加以判断是否真的冲突
                // 如果当前使用数量不为0，说明此功能正处于使用状态，因此冲突成立，将其加入冲突功能集合

                // 调用用于检测的实例的可检测方法

                if (statement.hasLocalCount()) {
                    // A non-parallel function conflicts only while hasLocalCount finds files under
                    // its flag.
                    当前冲突的功能集合.add(statement);
                }
            }

        } finally {

            functionLock.unlock();
        }

        // 3.5 返回最终从实力化的检测中获取的冲突功能项集合

        return Collections.unmodifiableSet(当前冲突的功能集合);
    }

    public Set<DeviceHub.PowerType> obtain() {

        try {

            functionLock.lock();

            int localCount = powerStatementFlag.size();

            // A process holds a flag at most once; any other count fails the check.
            Check.checkState(localCount == 0 || localCount == 1, "count of "+powerType+" should in [0,1],but " + localCount);

            // 1、如果本进程已经被锁，则立刻返回，要求系统化的清晰
            if (localCount > 0) {
                if (DebugLog.isEnabled())
                    DebugLog.info(TAG, "obtain:", powerType.name(), " is locked here");
                // An empty set means success, and no second lock is taken.
                return new HashSet<>();
            }

            // 2、不冲突时一个电源请求总是成功的

            Set<FunctionPowerLock> fpss = getConflictingStatements(this);

            // On conflict nothing is locked and the caller gets the conflicting power types. For
            // example, Uhf held elsewhere while Barcode asks yields {Uhf}, because their table
            // entry is false.
            if (fpss.size() > 0) {

                StringBuilder sb = new StringBuilder();

                for (FunctionPowerLock fps : fpss)
                    sb.append(" " + fps.name());

                if (DebugLog.isEnabled())
                    DebugLog.info(TAG, "obtain:" + powerType.name() + " failed with collision :" +
                            sb.toString());


                HashSet<DeviceHub.PowerType> retRaw = new HashSet<>();

                for(FunctionPowerLock fs : fpss)
                    retRaw.add(fs.powerType);

                return Collections.unmodifiableSet(retRaw);
            }

            if (DebugLog.isEnabled())
                DebugLog.verbose(TAG, "obtain:", powerType.name(), " is not locked here");

            // Locking the flag is what makes this claim show up in other callers' hasLocalCount
            // checks.
            powerStatementFlag.getHandle().lock();

            if (DebugLog.isEnabled())
                DebugLog.info(TAG, "obtain:" + powerType.name() + " relock success");

            return new HashSet<>();
        } finally {
            functionLock.unlock();
        }
    }

    public boolean isPowerOn() {

        try {

            functionLock.lock();

            // Uses countStaleFiles, unlike hasLocalCount which uses countFiles; a nonzero stale
            // count is read as power on.
            return powerStatementFlag.getHandle().countStaleFiles() != 0;

        } finally {
            functionLock.unlock();
        }
    }

    public boolean hasLocalCount() {

        try {

            functionLock.lock();

            return powerStatementFlag.getHandle().countFiles() != 0;

        } finally {
            functionLock.unlock();
        }
    }

    public boolean isObtainedHere() {

        try {

            functionLock.lock();

            int localCount = powerStatementFlag.size();

            Check.checkState(localCount == 0 || localCount == 1, "count of "+powerType+" should in [0,1],but " + localCount);

            return localCount != 0;

        } finally {
            functionLock.unlock();
        }
    }

    public void relinquish() {
        try {
            functionLock.lock();
            int localCount = powerStatementFlag.size();
            Check.checkState(localCount == 0 || localCount == 1, "count of "+powerType+" should in [0,1],but " + localCount);
            // Releasing when nothing is held does nothing, so a repeated relinquish is harmless.
            if (localCount > 0)
                powerStatementFlag.getHandle().unlock();
        } finally {
            functionLock.unlock();
        }
    }

}
