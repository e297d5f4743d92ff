/*
 * Declares which functions may run alongside each other and builds from that a full lookup table,
 * which FunctionPower.findConflicts reads. Each constant names one function and the functions it
 * can share with. The static block turns every pair into a true entry in both directions and
 * leaves all other pairs false.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

enum ParallelPolicy {

    P1(FunctionPower.Barcode,
            FunctionPower.FarIr,
            FunctionPower.InfraredThermometer,
            FunctionPower.Lf,
            FunctionPower.Uhf),
    P2(FunctionPower.FarIr,
            FunctionPower.InfraredThermometer),
    P3(FunctionPower.FingerPrint,
            FunctionPower.Barcode,
            FunctionPower.Lf,
            FunctionPower.FarIr),
    P4(FunctionPower.Lf,
            FunctionPower.InfraredThermometer),
    P5(FunctionPower.Uhf,
            FunctionPower.FarIr,
            FunctionPower.Lf,
            FunctionPower.InfraredThermometer),
    P6(FunctionPower.SamCard,
            FunctionPower.Barcode,
            FunctionPower.Lf);

    private static final Map<FunctionPower, Map<FunctionPower, Boolean>> conflictTable;

    static {
        HashMap<FunctionPower, Map<FunctionPower, Boolean>> 冲突配置 =
                new HashMap<FunctionPower, Map<FunctionPower, Boolean>>();
        for (FunctionPower f : FunctionPower.values()) {
            HashMap<FunctionPower, Boolean> map =
                    new HashMap<FunctionPower, Boolean>();
            for (FunctionPower e : FunctionPower.values()) {
                map.put(e, false);
            }
            冲突配置.put(f, map);
        }
        for (ParallelPolicy 并行项 : ParallelPolicy.values()) {
            FunctionPower 功能配置 = 并行项.function;
            FunctionPower[] 可并行配置数组 = 并行项.parallelFunctions;
            for (int index = 0; index < 可并行配置数组.length; index++) {
                冲突配置.get(功能配置).put(可并行配置数组[index], true);
                冲突配置.get(可并行配置数组[index]).put(功能配置, true);
            }
        }
        // Each row and the outer map are wrapped unmodifiable, so findConflicts copies a row
        // rather than editing it.
        for (FunctionPower function : FunctionPower.values()) {
            冲突配置.put(function, Collections.unmodifiableMap(冲突配置.get(function)));
        }
        conflictTable = Collections.unmodifiableMap(冲突配置);
    }

    private final FunctionPower function;
    private final FunctionPower[] parallelFunctions;

    ParallelPolicy(FunctionPower functionPowerStatement, FunctionPower... observables) {
        function = functionPowerStatement;
        parallelFunctions = observables;
    }

    public static final synchronized Map<FunctionPower, Map<FunctionPower, Boolean>> getConflictTable() {
        return conflictTable;
    }

}
