/*
 * Declares which power functions may run alongside which others and turns that into a read-only
 * matrix. The matrix maps each PowerFunction to a map from every PowerFunction to a boolean. The
 * static initializer starts with false for every pair, then sets true in both directions for each
 * listed pair, so any pair not listed conflicts. PowerFunction.findConflicts reads this matrix.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

enum FunctionConflict {
    P1(PowerFunction.Barcode),
    /**
     * P2 makes BarcodeOf2100 parallel with FarIr, Uhf and LaserRanging. Because marking is
     * mirrored, each of those three is parallel only with BarcodeOf2100, and none is parallel with
     * another; Barcode has no parallel partner at all.
     */
    P2(PowerFunction.BarcodeOf2100,PowerFunction.FarIr, PowerFunction.Uhf, PowerFunction.LaserRanging),
    P3(PowerFunction.FarIr),
    P4(PowerFunction.Uhf),
    P5(PowerFunction.LaserRanging);


    private final PowerFunction function;
    private final PowerFunction[] parallelFunctions;

    private static final Map<PowerFunction, Map<PowerFunction, Boolean>> CONFLICT_MATRIX;

    // builds a symmetric table of which functions may run in parallel; everything else conflicts
    static {
        HashMap<PowerFunction, Map<PowerFunction, Boolean>> 冲突配置 = new HashMap<>();

        for (PowerFunction statement : PowerFunction.values()) {
            HashMap<PowerFunction, Boolean> map = new HashMap<>();
            for (PowerFunction other : PowerFunction.values()) {
                map.put(other, false);
            }
            冲突配置.put(statement, map);
        }

        for (FunctionConflict 并行项 : values()) {
            final PowerFunction 功能配置 = 并行项.function;
            final PowerFunction[] 可并行配置数组 = 并行项.parallelFunctions;
            // Example: for P2 with i = 1 this sets matrix[BarcodeOf2100][FarIr] and
            // matrix[FarIr][BarcodeOf2100] to true.
            for (int i = 0; i < 可并行配置数组.length; i++) {
                冲突配置.get(功能配置).put(可并行配置数组[i], true);
                冲突配置.get(可并行配置数组[i]).put(功能配置, true);
            }
        }

        // Inner maps are wrapped only after all pairs are marked, because the loop above writes
        // into both the row and the column of each pair.
        for (PowerFunction function : PowerFunction.values()) {
            冲突配置.put(function, Collections.unmodifiableMap(冲突配置.get(function)));
        }

        CONFLICT_MATRIX = Collections.unmodifiableMap(冲突配置);

    }

    /**
     * Returns the single map built once during class initialization.
     */
    public final static synchronized Map<PowerFunction, Map<PowerFunction, Boolean>> getConflictMatrix() {
        return CONFLICT_MATRIX;
    }


    FunctionConflict(PowerFunction functionPowerStatement, PowerFunction... fs) {
        this.function = functionPowerStatement;
        this.parallelFunctions = fs;
    }

    ;
}
