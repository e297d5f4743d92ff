/*
 * Copies FunctionConflict's matrix into a new map keyed by FunctionPowerStatement2, matching each
 * PowerFunction to the constant with the same name. A fresh table is built on every call.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

/**
 * FunctionPowerStatement2's conflict table: the same rules as PowerFunction's (FunctionConflict),
 * keyed by the constants of the same names.
 */
final class ConflictTable {
    private ConflictTable() {
    }

    static Map<FunctionPowerStatement2, Map<FunctionPowerStatement2, Boolean>> getTable() {
        Map<FunctionPowerStatement2, Map<FunctionPowerStatement2, Boolean>> table = new HashMap<>();
        for (Map.Entry<PowerFunction, Map<PowerFunction, Boolean>> row : FunctionConflict.getConflictMatrix().entrySet()) {
            Map<FunctionPowerStatement2, Boolean> cells = new HashMap<>();
            for (Map.Entry<PowerFunction, Boolean> cell : row.getValue().entrySet()) {
                // valueOf throws IllegalArgumentException when no constant has that name, so every
                // PowerFunction in the matrix needs a same-named FunctionPowerStatement2.
                cells.put(FunctionPowerStatement2.valueOf(cell.getKey().name()), cell.getValue());
            }
            table.put(FunctionPowerStatement2.valueOf(row.getKey().name()), cells);
        }
        return table;
    }
}
