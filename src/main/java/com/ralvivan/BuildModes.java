/*
 * Holds the process-wide option sets for each configurable module: barcode model, low-frequency
 * and UHF build modes and models, and expander and thermometer configs. Each entry is a
 * KeyedSet.Base built from an integer or null, a second argument and the allowed values. Module
 * handles read, write, reset and list their options through these shared static fields, so a
 * change made through one handle is seen by all of them.
 */
package com.ralvivan;

import com.ralvivan.KeyedSet.Base;
import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerConfig;

final class BuildModes {

    /**
     * Only the barcode entry passes a non-null second argument. The five entries that have an
     * integer first argument use 0 to 4, each value once.
     */
    static final Base<BarcodeModel> barcodeOptions = Base.of(0,
            BarcodeModel.St908NoSelected,
            new BarcodeModel[]{BarcodeModel.HoneywellN4313, BarcodeModel.HoneywellN3680, BarcodeModel.NewLandEm3096,
                    BarcodeModel.ZebraEm1350, BarcodeModel.ZebraSE2100, BarcodeModel.SC2D03V4, BarcodeModel.XHZC}
    );

    static final Base<LfBuildMode> lfBuildOutOptions = Base.of(1,
            null,
            new LfBuildMode[]{LfBuildMode.DefaultAsBuildIn, LfBuildMode.BuildOut}
    );

    static final Base<UhfBuildMode> uhfBuildOptions = Base.of(3,
            null,
            new UhfBuildMode[]{UhfBuildMode.DefaultAsBuildOut, UhfBuildMode.BuildIn}
    );

    /**
     * The two model entries pass their allowed values as varargs instead of an explicit array.
     */
    static final Base<LfModuleModel> lfModelOptions = Base.of(2, null,
            LfModuleModel.ModelA_134k6900, LfModuleModel.ModelC_125k6930, LfModuleModel.ModelB2_134k6830);

    static final Base<UhfModuleModel> uhfModelOptions = Base.of(4, null,
            UhfModuleModel.RMU900Plus, UhfModuleModel.Rlm300, UhfModuleModel.HikRfm101, UhfModuleModel.M500,
            UhfModuleModel.M2600, UhfModuleModel.NANO, UhfModuleModel.Rlm600);


    /**
     * The two remaining entries use null for both leading arguments and an empty value array.
     */
    static final Base<ExpanderConfig> farIrBuildOptions = Base.of(null, null, new ExpanderConfig[0]);

    static final Base<ThermometerConfig> hfbOptions = Base.of(null, null, new ThermometerConfig[0]);

}
