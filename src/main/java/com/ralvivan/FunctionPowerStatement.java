package com.ralvivan;

import com.ralvivan.DeviceHub.PowerType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * records and manages the power state of each function<br>
 */
enum FunctionPowerStatement {
    /**
     * 2D barcode scanner
     * {@link #BarcodeOf2100} is used when the configured barcode model is ZebraSE2100, {@link #Barcode} otherwise
     */

    Barcode(PowerType.Barcode, "Barcode"),
    /**
     * Kept apart from Barcode so each has its own flag and conflict row. Both report
     * PowerType.Barcode, and of() and BarcodeHandle choose between them by the configured barcode
     * model.
     */
    BarcodeOf2100(PowerType.Barcode, "Barcode0f2100"),

    /**
     * finger print
     */
    FingerPrint(PowerType.FingerPrint, "FingerPrint"),

    /**
     * LF
     */
    Lf(PowerType.Lf, "Lf"),

    /**
     * uhf
     */
    Uhf(PowerType.Uhf, "Uhf"),

    /**
     * FarIr
     */
    FarIr(PowerType.FarIr, "FarIr"),


    /**
     * HfB and InfraredThermometer have no case in of(), so of() throws for them. Like Lf and
     * FingerPrint, they appear in no ParallelRule.
     */
    HfB(PowerType.HfB, "HfB"),

    InfraredThermometer(PowerType.InfraredThermometer, "InfraredThermometer"),

    LaserRanging(PowerType.LaserRanging, "LaserRanging"),

    Idcard(PowerType.Idcard, "Idcard"),
    ;


    /**
     * log tag
     */
    private static final String LOG_TAG = "FunctionStatement";
    /**
     * for synchronized
     */
    private static final NamedLock locker;

    static {
        // One lock shared by all constants guards every flag read and change, so the
        // check-then-lock in obtain() is atomic within the process.
        locker = NamedLock.threadLock("functionLocker");
    }

    /**
     * relative power type
     */
    private final PowerType powerType;
    /**
     * relative state flag
     */
    private final PinNode flag;
    // the state flag node is identified by the function name
    FunctionPowerStatement(PowerType function, String identifierId) {
        this.powerType = function;
        // Flag name, e.g. "FunctionPowerStatementFlag.Uhf". Its size counts holds and must stay 0
        // or 1.
        this.flag = PinNode.open(PinNode.StorageZone.Data2, "FunctionPowerStatementFlag" + "." + identifierId);
    }

    public PowerType getPowerType() {
        return powerType;
    }

    /**
     * get relative statement by function<br>
     */
    public static FunctionPowerStatement of(PowerType function)
    {
        // A null function throws NullPointerException in this switch. HfB and InfraredThermometer
        // fall through to the throw below.
        switch (function) {
            case Barcode:
                switch (DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel()) {
                    case ZebraSE2100:
                        return FunctionPowerStatement.BarcodeOf2100;
                    default:
                        return FunctionPowerStatement.Barcode;
                }
            case FarIr:
                return FunctionPowerStatement.FarIr;
            case FingerPrint:
                return FunctionPowerStatement.FingerPrint;
            case Lf:
                return FunctionPowerStatement.Lf;
            case Uhf:
                return FunctionPowerStatement.Uhf;
            case LaserRanging:
                return FunctionPowerStatement.LaserRanging;
            case Idcard:
                return FunctionPowerStatement.Idcard;
        }
        throw new IllegalArgumentException();
    }
    /**
     * collect the functions obtained here which may not run in parallel with this function (looked up in the
     * conflict map)
     */
    public static Set<FunctionPowerStatement> conflictsOf(PowerType newFunction) {
       return collectConflicts(of(newFunction));
    }

    /**
     * collect the functions obtained here which may not run in parallel with the given statement (looked up in
     * the conflict map); empty if the given statement is already locked
     */
    public static Set<FunctionPowerStatement> collectConflicts(
            final FunctionPowerStatement newFunctionPowerStatement) {
        // A statement already held reports no conflicts. obtain() returns before reaching here in
        // that case.
        if (newFunctionPowerStatement.isLocked()) {
            return Collections.unmodifiableSet(new HashSet<FunctionPowerStatement>());
        }

        final HashSet<FunctionPowerStatement> ret = new HashSet<>();
        try {
            locker.lock();
            final HashMap<FunctionPowerStatement, Boolean> parallelMap = new HashMap<>();
            // clone conflict map
            parallelMap.putAll(ParallelRule.getConflictMap().get(newFunctionPowerStatement));
            // Only functions obtained here count. Example: asking for FarIr while BarcodeOf2100 is
            // held gives nothing, because that entry is true. With Barcode held it gives
            // {Barcode}. The function's own entry is false.
            for (FunctionPowerStatement functionPowerStatement : parallelMap.keySet()) {
                // choose those not parallel and running
                if (parallelMap.get(functionPowerStatement) != null
                        && !parallelMap.get(functionPowerStatement)
                        && functionPowerStatement.isObtainedHere()) {
                    ret.add(functionPowerStatement);
                }
            }
        } finally {
            locker.unlock();
        }
        return Collections.unmodifiableSet(ret);
    }

    /**
     * obtain this function
     *
     * @return the power types colliding with this function, empty if no collision
     */
    public Set<PowerType> obtain() {
        try {
            locker.lock();
            // Any count other than 0 or 1 fails the state check.
            int localCount = this.flag.size();
            Check.checkState(localCount == 0 || localCount == 1, "count of " + this.powerType + " should in [0,1],but " + localCount);
            // get atomicity
            if (localCount> 0) {
                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(LOG_TAG, "obtain:", (this.powerType.name()), " is locked here");
                }
                // had obtained here
                return new HashSet<>();
            }

            // 此点必未被本进程锁定本资源
            // check for conflicting functions
            final Set<FunctionPowerStatement> conflicts = collectConflicts(this);
            // On refusal the flag is left untouched and the caller gets power types. Barcode and
            // BarcodeOf2100 both appear as PowerType.Barcode.
            if (conflicts.size() > 0) {
                final StringBuilder sb = new StringBuilder();
                for (FunctionPowerStatement conflict : conflicts) {
                    sb.append(" " + conflict.name());
                }
                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(LOG_TAG, "obtain:" + this.powerType.name() + " failed with collision :" + sb.toString());
                }
                final HashSet<PowerType> retRaw = new HashSet<>();
                for (FunctionPowerStatement fs : conflicts) {
                    retRaw.add(fs.powerType);
                }
                return Collections.unmodifiableSet(retRaw);
            }

            if (DebugLog.isEnabled()) {
                DebugLog.info(LOG_TAG, "obtain:", (this.powerType.name()), " is not locked here");
            }
            // lock this
            this.flag.getHandle().lock();
            if (DebugLog.isEnabled()) {
                DebugLog.verbose(LOG_TAG, "obtain:" + this.powerType.name() + " relock success");
            }

            // return success
            return new HashSet<>();
        } finally {
            locker.unlock();
        }

    }

    /**
     * check is unlock out function
     *
     * @return
     */
    public boolean isLockedOut() {
        try {
            this.locker.lock();
            return this.flag.getHandle().countStaleFiles() != 0;

        } finally {
            this.locker.unlock();
        }

    }

    public boolean isObtainedHere() {
        try {
            this.locker.lock();
            // Reads the handle's lock count, whereas isLocked reads the flag size.
            // collectConflicts uses this one for other functions.
            return this.flag.getHandle().countFiles() != 0;

        } finally {
            this.locker.unlock();
        }
    }

    public boolean isLocked() {
        try {
            this.locker.lock();
            int localCount = this.flag.size();
            Check.checkState(localCount == 0 || localCount == 1, "count of " + this.powerType + " should in [0,1],but " + localCount);
            return localCount != 0;
        } finally {
            this.locker.unlock();
        }

    }

    /**
     * Releasing a statement that is not held does nothing.
     */
    public void release() {
        try {
            this.locker.lock();
            int localCount = this.flag.size();
            Check.checkState(localCount == 0 || localCount == 1, "count of " + this.powerType + " should in [0,1],but " + localCount);
            if (localCount > 0) {
                this.flag.getHandle().unlock();
            }
        } finally {
            this.locker.unlock();
        }

    }

}
