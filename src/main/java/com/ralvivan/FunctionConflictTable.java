/*
 * Builds, once when the class loads, a fixed symmetric table of which function power locks may be
 * held together, read through getConflictMap. Each constant pairs one function with the functions
 * it may run alongside. The static block starts every pair at false, sets each listed pair to true
 * in both directions, and then makes every row and the outer map unmodifiable.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 用于记录产品里各功能的冲突表，冲突逻辑以此为准.
 * <p>
 */
enum FunctionConflictTable {

	P1(FunctionPowerState.Barcode),
	P2(FunctionPowerState.Barcode_N6603, FunctionPowerState.Lf, FunctionPowerState.Uhf, FunctionPowerState.FarIr, FunctionPowerState.FingerPrint),
	P3(FunctionPowerState.Lf),
	P4(FunctionPowerState.Uhf),
	P5(FunctionPowerState.FarIr),
	P6(FunctionPowerState.FingerPrint),
	;

	private final FunctionPowerState function;
	private final FunctionPowerState[] parallelFunctions;

	FunctionConflictTable(FunctionPowerState function, FunctionPowerState... parallelFunctions) {
		this.function = function;
		this.parallelFunctions = parallelFunctions;
	}

	private final static Map<FunctionPowerState, Map<FunctionPowerState, Boolean>> conflictMap;

	static {

		// Example: P2 sets Barcode_N6603 to Lf, and Lf to Barcode_N6603, to true. Barcode to Lf
		// stays false because P1 lists no partners, and FunctionPowerState.conflictsOf treats a
		// false entry as a conflict.
		HashMap<FunctionPowerState, Map<FunctionPowerState, Boolean>> conflictConfig = new HashMap<>();
		for (FunctionPowerState fl : FunctionPowerState.values()) {
			HashMap<FunctionPowerState, Boolean> conflictItem = new HashMap<>();
			for (FunctionPowerState fl2 : FunctionPowerState.values()) {
				conflictItem.put(fl2, false);
			}
			conflictConfig.put(fl, conflictItem);
		}

		// true marks a pair of functions that may be powered at the same time
		for (FunctionConflictTable entity : FunctionConflictTable.values()) {
			final FunctionPowerState function = entity.function;
			final FunctionPowerState[] parallelFunctions = entity.parallelFunctions;
			for (int i = 0; i < parallelFunctions.length; ++i) {
				conflictConfig.get(function).put(parallelFunctions[i], true);
				conflictConfig.get(parallelFunctions[i]).put(function, true);

			}
		}
		for (FunctionPowerState fl : FunctionPowerState.values()) {
			conflictConfig.put(fl, Collections.unmodifiableMap(conflictConfig.get(fl)));
		}
		conflictMap = Collections.unmodifiableMap(conflictConfig);
	}

	/**
	 * Returns the same unmodifiable map on every call.
	 */
	public final static synchronized Map<FunctionPowerState, Map<FunctionPowerState, Boolean>> getConflictMap() {
		return conflictMap;
	}
}
