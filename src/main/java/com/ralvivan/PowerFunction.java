/*
 * Represents each hardware function as a flag that can be held, backed by a PinNode in the Data2
 * storage zone whose name comes from the function's identifier. obtain takes the flag only when no
 * conflicting function is in use, judged by the FunctionConflict matrix; otherwise it returns the
 * power types that block it. All checks and changes run under the shared functionLock, so in this
 * process no other caller runs between a conflict check and the lock that follows it. Barcode and
 * BarcodeOf2100 share a PowerType, and toStatement picks between them from the configured barcode
 * model.
 */
package com.ralvivan;

import com.ralvivan.DeviceHub.PowerType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

enum PowerFunction {

    Barcode(PowerType.Barcode, "Barcode"),
    BarcodeOf2100(PowerType.Barcode, "Barcode0f2100"),
    FingerPrint(PowerType.FingerPrint, "FingerPrint"),
    Lf(PowerType.Lf, "Lf"),
    Uhf(PowerType.Uhf, "Uhf"),
    FarIr(PowerType.FarIr, "FarIr"),
    HfB(PowerType.HfB, "HfB"),
    InfraredThermometer(PowerType.InfraredThermometer, "InfraredThermometer"),
    LaserRanging(PowerType.LaserRanging, "LaserRanging");

    private static final String TAG = "FunctionStatement";

    /**
     * One lock shared by every constant. obtain calls findConflicts, isObtained and isInUse while
     * already holding it, so these nested calls rely on it being re-entrant for the same thread.
     */
    private static final NamedLock functionLock = NamedLock.threadLock("functionLocker");


    /**
     * flag.size() must stay 0 or 1, and obtain, isObtained and relinquish each check this before
     * acting.
     */
    private final PinNode flag;
    private final PowerType powerType;

    public PowerType getPowerType() {
        return powerType;
    }

    PowerFunction(PowerType type, String identifierId) {
        this.powerType = type;
        // The identifier, not the constant name, forms the node name, so Barcode and BarcodeOf2100
        // get separate flags despite sharing a PowerType.
        flag = PinNode.open(PinNode.StorageZone.Data2, "FunctionPowerStatementFlag." + identifierId);
    }

    /**
     * Only six power types map to a statement. HfB, InfraredThermometer and any other type fall to
     * the default branch and throw IllegalArgumentException, and a null argument throws
     * NullPointerException at the switch.
     */
    public static PowerFunction toStatement(PowerType function) {
        switch (function) {
            case Barcode:
                // the SE2100 scanner has its own statement
                switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
                    case ZebraSE2100:
                        return PowerFunction.BarcodeOf2100;
                    default:
                        return PowerFunction.Barcode;
                }

            case FingerPrint:
                return PowerFunction.FingerPrint;
            case FarIr:
                return PowerFunction.FarIr;
            case Lf:
                return PowerFunction.Lf;
            case Uhf:
                return PowerFunction.Uhf;
            case LaserRanging:
                return PowerFunction.LaserRanging;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static Set<PowerFunction> getConflictsFor(PowerType newFunction) {
        return findConflicts(toStatement(newFunction));
    }

    /**
     * Returns an empty set when the function is already obtained, so asking again from the holder
     * reports no conflict.
     */
    public static Set<PowerFunction> findConflicts(PowerFunction newFunctionPowerStatement) {
        Set<PowerFunction> returnValue = null;
        if (newFunctionPowerStatement.isObtained()) {
            returnValue = Collections.unmodifiableSet(new HashSet<PowerFunction>());
        } else {
            HashSet<PowerFunction> 当前冲突的功能集合 = new HashSet<PowerFunction>();
            try {
                functionLock.lock();
                // Copies this function's row from the matrix. A key counts as a possible conflict
                // only when its value is false, meaning the two may not run in parallel.
                HashMap<PowerFunction, Boolean> parallellMapForParameterFunctionStatement = new HashMap<PowerFunction, Boolean>();
                parallellMapForParameterFunctionStatement
                        .putAll(FunctionConflict.getConflictMatrix().get(newFunctionPowerStatement));
                // a function that may not run in parallel and is in use somewhere is a conflict
                for (PowerFunction functionStatement : parallellMapForParameterFunctionStatement.keySet()) {
                    if (parallellMapForParameterFunctionStatement.get(functionStatement) != null
                            && parallellMapForParameterFunctionStatement.get(functionStatement) == false) {
                        // Example: asking for Uhf while Barcode is in use puts Barcode in the set,
                        // but BarcodeOf2100 in use does not, since P2 marks that pair parallel. A
                        // function's own entry is also false, so it lists itself when isObtained
                        // is false but isInUse is true.
                        if (functionStatement.isInUse()) {
                            当前冲突的功能集合.add(functionStatement);
                        }
                    }
                }
            } finally {
                functionLock.unlock();
            }
            returnValue = Collections.unmodifiableSet(当前冲突的功能集合);
        }
        return returnValue;
    }


    /**
     * An empty result means the flag is held after the call, whether it was taken now or already
     * held. A non-empty result names the PowerTypes of the conflicting functions, and nothing is
     * taken.
     */
    public Set<PowerType> obtain() {
        try {
            functionLock.lock();

            final int count = flag.size();

            // Counts outside 0 and 1 are rejected by Check.checkState before any change is made.
            Check.checkState(count == 0 || count == 1, "count of " + powerType + " should in [0,1],but " + count);
            if (count > 0) {
                if (DebugLog.isEnabled()) DebugLog.info(TAG, "obtain:", powerType.name(), " is locked here");
                return new HashSet<PowerType>();
            } else {
                Set<PowerFunction> fpss;
                if ((fpss = findConflicts(this)).size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (PowerFunction fps : fpss) {
                        sb.append(" " + fps.name());
                    }
                    if (DebugLog.isEnabled())
                        DebugLog.info(TAG, "obtain:" + powerType.name() + " failed with collision :" + sb.toString());
                    HashSet<PowerType> retRaw = new HashSet<PowerType>();
                    for (PowerFunction fs : fpss) {
                        retRaw.add(fs.powerType);
                    }
                    return Collections.unmodifiableSet(retRaw);
                } else {
                    if (DebugLog.isEnabled()) DebugLog.warn(TAG, "obtain:", powerType.name(), " is not locked here");
                    // The flag lock is taken inside functionLock right after the conflict check,
                    // so no other obtain in this process can run between the two.
                    flag.getHandle().lock();
                    if (DebugLog.isEnabled()) DebugLog.info(TAG, "obtain:" + powerType.name() + " relock success");
                    return new HashSet<>();
                }
            }
        } finally {
            functionLock.unlock();
        }
    }

    public boolean isPoweredOn() {
        boolean result;
        try {
            functionLock.lock();
            // isPoweredOn counts stale files and isInUse counts all files on the flag handle; each
            // is true for any nonzero count.
            result = flag.getHandle().countStaleFiles() != 0;
        } finally {
            functionLock.unlock();
        }
        return result;
    }

    public boolean isInUse() {
        boolean result;
        try {
            functionLock.lock();
            result = flag.getHandle().countFiles() != 0;
        } finally {
            functionLock.unlock();
        }
        return result;
    }

    public boolean isObtained() {
        boolean result;
        try {
            functionLock.lock();
            {
                final int count = flag.size();
                Check.checkState(count == 0 || count == 1, "count of " + powerType + " should in [0,1],but " + count);
                result = (count != 0);
            }
        } finally {
            functionLock.unlock();
        }
        return result;
    }

    /**
     * Relinquishing when nothing is held does nothing here; the handles check isObtained before
     * calling it.
     */
    public void relinquish() {
        try {
            functionLock.lock();
            {
                final int count = flag.size();
                Check.checkState(count == 0 || count == 1, "count of " + powerType + " should in [0,1],but " + count);
                if (count > 0) {
                    flag.getHandle().unlock();
                }
            }
        } finally {
            functionLock.unlock();
        }
    }
}
