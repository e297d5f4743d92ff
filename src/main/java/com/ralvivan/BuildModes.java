package com.ralvivan;

import com.ralvivan.ConfigOption.Option;
import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerConfig;

/**
 * Shared option tables. Handles read and store the chosen value through these static fields.
 */
final class BuildModes {

    /**
     * Barcode is the only option with a non-null second argument, St908NoSelected. The others pass
     * null.
     */
    static final Option<BarcodeModel> barcodeOptions = Option.create(0,
            BarcodeModel.St908NoSelected,
            new BarcodeModel[]{BarcodeModel.HoneywellN4313, BarcodeModel.HoneywellN3680, BarcodeModel.NewLandEm3096,
                    BarcodeModel.ZebraEm1350, BarcodeModel.ZebraSE2100, BarcodeModel.SC2D03V4, BarcodeModel.XHZC}
    );

    static final Option<LfBuildMode> lfBuildOutOptions = Option.create(1,
            null,
            new LfBuildMode[]{LfBuildMode.DefaultAsBuildIn, LfBuildMode.BuildOut}
    );

    static final Option<UhfBuildMode> uhfBuildOptions = Option.create(3,
            null,
            new UhfBuildMode[]{UhfBuildMode.DefaultAsBuildOut, UhfBuildMode.BuildIn}
    );

    static final Option<LfModuleModel> lfModelOptions = Option.create(2, null,
            LfModuleModel.ModelA_134k6900, LfModuleModel.ModelC_125k6930, LfModuleModel.ModelB2_134k6830);

    static final Option<UhfModuleModel> uhfModelOptions = Option.create(4, null,
            UhfModuleModel.RMU900Plus, UhfModuleModel.Rlm300, UhfModuleModel.HikRfm101, UhfModuleModel.M500,
            UhfModuleModel.M2600, UhfModuleModel.NANO, UhfModuleModel.Rlm600);


    /**
     * These two options offer no choices and pass null for both leading arguments. BatteryHandle
     * stores its expander config in farIrBuildOptions.
     */
    static final Option<ExpanderConfig> farIrBuildOptions = Option.create(null, null, new ExpanderConfig[0]);

    static final Option<ThermometerConfig> hfbOptions = Option.create(null, null, new ThermometerConfig[0]);

}
