/*
 * Builds a table of which pairs of functions may be powered together;
 * FunctionPowerStatement.collectConflicts consults it when a function is obtained. Each constant
 * names one function and the functions allowed alongside it. The static block starts every pair at
 * false (conflict), marks each listed pair true in both directions, and wraps the result in
 * unmodifiable maps. Any pair not listed, including a function with itself, stays false.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * function parallel rule: each rule lists the functions that may run in parallel with its function
 *
 */
enum ParallelRule {
    /**
     * Lists no partners, and no other rule lists Barcode, so the Barcode row is false for every
     * function.
     */
    P1(FunctionPowerStatement.Barcode),
    /**
     * BarcodeOf2100 may run with FarIr, Uhf, LaserRanging and Idcard; the reverse entries come
     * from the mirror write in the static block, not from P3 to P6.
     */
    P2(FunctionPowerStatement.BarcodeOf2100, FunctionPowerStatement.FarIr,
            FunctionPowerStatement.Uhf,
            FunctionPowerStatement.LaserRanging, FunctionPowerStatement.Idcard),
    /**
     * P3 to P6 add no pairs themselves; their rows get true entries only through P2, so FarIr's
     * row is true only for BarcodeOf2100.
     */
    P3(FunctionPowerStatement.FarIr),
    P4(FunctionPowerStatement.Uhf),
    P5(FunctionPowerStatement.LaserRanging),
    P6(FunctionPowerStatement.Idcard),



    ;
    /**
     * use to generate rule cache
     */
    private final FunctionPowerStatement function;
    /**
     * use to generate rule cache
     */
    private final FunctionPowerStatement[] parallelFunctions;

    /**
     * constructor
     */
    private ParallelRule(FunctionPowerStatement function, FunctionPowerStatement... parallelFunctions) {
        this.function = function;
        this.parallelFunctions = parallelFunctions;
    }

    /**
     * for each function, whether every other function may run in parallel with it (true) or not (false)
     */
    private final static Map<FunctionPowerStatement, Map<FunctionPowerStatement, Boolean>> conflictMap;

    /**
     * getter of conflictMap
     */
    public final synchronized static Map<FunctionPowerStatement, Map<FunctionPowerStatement, Boolean>> getConflictMap() {
        return conflictMap;
    }

    static {
        // Example: after the first loop, the FarIr-to-Uhf entry is false; P2 sets
        // BarcodeOf2100/Uhf and Uhf/BarcodeOf2100 to true, but FarIr and Uhf are never paired, so
        // they still conflict.
        final HashMap<FunctionPowerStatement, Map<FunctionPowerStatement, Boolean>> result = new HashMap<FunctionPowerStatement, Map<FunctionPowerStatement, Boolean>>();
        for (FunctionPowerStatement f : FunctionPowerStatement.values()) {
            final HashMap<FunctionPowerStatement, Boolean> map = new HashMap<FunctionPowerStatement, Boolean>();
            for (FunctionPowerStatement e : FunctionPowerStatement.values())
                map.put(e, false);
            result.put(f, map);
        }

        for (ParallelRule rule : ParallelRule.values()) {
            final FunctionPowerStatement function = rule.function;
            final FunctionPowerStatement[] parallelFunctions = rule.parallelFunctions;

            for (int idx = 0; idx < parallelFunctions.length; ++idx) {
                result.get(function).put(parallelFunctions[idx], true);
                // The mirror write keeps the table symmetric, so a rule only needs to list a pair
                // from one side.
                result.get(parallelFunctions[idx]).put(function, true);
            }

        }

        for (FunctionPowerStatement function : FunctionPowerStatement.values()) {
            // Each row is wrapped only after every rule is applied, because put on an unmodifiable
            // map throws.
            result.put(function, Collections.unmodifiableMap(result.get(function)));
        }
        conflictMap = Collections.unmodifiableMap(result);
    }
}
