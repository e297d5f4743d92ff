/*
 * Builds, once in the static block, a read-only table saying for every pair of FunctionPowerLock
 * constants whether they may be active together. Every pair starts as false, meaning conflicting.
 * Each rule then marks its function and each listed partner true in both directions.
 * FunctionPowerLock.getConflictingStatements reads one row of the table per check.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

enum ParallelConflictRule {

    P1(FunctionPowerLock.Barcode),

    P2(FunctionPowerLock.BarcodeOf2100,FunctionPowerLock.FarIr,FunctionPowerLock.Uhf,FunctionPowerLock.LaserRanging),

    P3(FunctionPowerLock.FarIr),

    P4(FunctionPowerLock.Uhf),

    P5(FunctionPowerLock.LaserRanging);

    /**
     * 功能开启互斥配置表
     */
    private static final Map<FunctionPowerLock, Map<FunctionPowerLock, Boolean>> conflictTable;

    static {
        HashMap<FunctionPowerLock, Map<FunctionPowerLock, Boolean>> 冲突配置;
        HashMap<FunctionPowerLock, Boolean> map;
        冲突配置 = new HashMap<>();

        for (FunctionPowerLock f : FunctionPowerLock.values()) {
            map = new HashMap<>();
            for (FunctionPowerLock e : FunctionPowerLock.values()) {
                // A function is also marked false against itself, so a claim held elsewhere on the
                // same function counts as a conflict.
                map.put(e, false);
            }
            冲突配置.put(f, map);
        }

        for (ParallelConflictRule 并行项 : ParallelConflictRule.values()) {
            FunctionPowerLock 功能配置 = 并行项.function;
            FunctionPowerLock[] 可并行配置数组 = 并行项.parallelFunctions;
            for (int i = 0; i < 可并行配置数组.length; i++) {
                // Both directions are set, so P2 makes BarcodeOf2100 to FarIr and FarIr to
                // BarcodeOf2100 both true; rules with no partners, such as P1, change nothing.
                冲突配置.get(功能配置).put(可并行配置数组[i], true);
                冲突配置.get(可并行配置数组[i]).put(功能配置, true);
            }
        }

        for (FunctionPowerLock function : FunctionPowerLock.values()) {
            // Each row is wrapped before the outer map, so no level of the table can be changed
            // after the static block.
            冲突配置.put(function, Collections.unmodifiableMap(冲突配置.get(function)));
        }

        conflictTable = Collections.unmodifiableMap(冲突配置);
    }

    public static final synchronized Map<FunctionPowerLock, Map<FunctionPowerLock, Boolean>> getConflictTable() {
        return conflictTable;
    }

    private final FunctionPowerLock function;

    private final FunctionPowerLock[] parallelFunctions;

    ParallelConflictRule(FunctionPowerLock functionPowerStatement,
                         FunctionPowerLock... parallelStatements) {

        this.function = functionPowerStatement;

        this.parallelFunctions = parallelStatements;
    }
}
