/*
 * Lists which functions may be held at the same time and builds from them the conflict table that
 * FunctionPowerStatement3.findCollisions reads. Each rule marks its function as allowed alongside
 * the listed ones, and every pair that is not listed is a conflict.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

enum ParallelFunctionRule {
    // @formatter:off

    P1(FunctionPowerStatement3.Barcode, FunctionPowerStatement3.Uhf, FunctionPowerStatement3.SecurityUnit),
    P5(FunctionPowerStatement3.Uhf, FunctionPowerStatement3.Barcode, FunctionPowerStatement3.SecurityUnit),
    P6(FunctionPowerStatement3.SecurityUnit, FunctionPowerStatement3.Barcode, FunctionPowerStatement3.Uhf),

    ;
    // @formatter:on

    private final FunctionPowerStatement3 function;
    private final FunctionPowerStatement3[] parallelFunctions;


    ParallelFunctionRule(FunctionPowerStatement3 function, FunctionPowerStatement3... parallelFunctions) {
        this.function = function;
        this.parallelFunctions = parallelFunctions;
    }

    public final static synchronized Map<FunctionPowerStatement3, Map<FunctionPowerStatement3, Boolean>> getConflictTable() {
        return CONFLICT_TABLE;
    }

    private final static Map<FunctionPowerStatement3, Map<FunctionPowerStatement3, Boolean>> CONFLICT_TABLE;

    static {
        HashMap<FunctionPowerStatement3, Map<FunctionPowerStatement3, Boolean>> 冲突配置 = new HashMap<>();

        // Starts with every pair marked false, meaning not allowed together, including each
        // function paired with itself.
        for (FunctionPowerStatement3 f1 : FunctionPowerStatement3.values()) {
            final HashMap<FunctionPowerStatement3, Boolean> map = new HashMap<>();
            for (FunctionPowerStatement3 e : FunctionPowerStatement3.values()) {
                map.put(e, false);
            }
            冲突配置.put(f1, map);
        }

        for (ParallelFunctionRule 并行项 : ParallelFunctionRule.values()) {
            final FunctionPowerStatement3 功能配置 = 并行项.function;
            final FunctionPowerStatement3[] 可并行配置数组 = 并行项.parallelFunctions;
            for (int i = 0 ; i < 可并行配置数组.length ; i++) {
                // Pairs are set in both directions, so P5 and P6 repeat what P1 already sets:
                // Barcode, Uhf and SecurityUnit may run together, and any other pair conflicts.
                冲突配置.get(功能配置).put(可并行配置数组[i], true);
                冲突配置.get(可并行配置数组[i]).put(功能配置, true);
            }
        }

        for (FunctionPowerStatement3 function : FunctionPowerStatement3.values()) {
            // Rows and the table are wrapped unmodifiable, so a caller such as findCollisions
            // copies a row rather than editing it.
            冲突配置.put(function, Collections.unmodifiableMap(冲突配置.get(function)));
        }

        CONFLICT_TABLE = Collections.unmodifiableMap(冲突配置);
    }
}
