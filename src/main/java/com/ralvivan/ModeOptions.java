/*
 * Static option sets for the configurable modules, each built by KeyedSet.Base.of from a key, a
 * second argument and an array of allowed choices. Keys 0 to 4 cover, in order, the barcode model,
 * LF build mode, LF model, UHF build mode and UHF model. The second argument is St908NoSelected
 * for the barcode set and null for every other set. The expander and thermometer sets have null
 * keys and empty choice arrays.
 */
package com.ralvivan;

import com.ralvivan.DeviceHub.BarcodeDeviceHolder.BarcodeModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel;
import com.ralvivan.DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerConfig;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode;
import com.ralvivan.DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel;

final class ModeOptions {

    /**************Barcode Deivce Options**************/

    static final KeyedSet.Base<BarcodeModel> rfidModelOptions = KeyedSet.Base.of(
            0, BarcodeModel.St908NoSelected, new BarcodeModel[]{
            BarcodeModel.HoneywellN4313,BarcodeModel.HoneywellN3680,
            BarcodeModel.NewLandEm3096,BarcodeModel.ZebraEm1350,BarcodeModel.ZebraSE2100,
            BarcodeModel.SC2D03V4,BarcodeModel.XHZC});

    /**************LF Module Options**************/

    static final KeyedSet.Base<LfBuildMode> lfBuildModeOptions = KeyedSet.Base.of(
            1,null,new LfBuildMode[]{LfBuildMode.DefaultAsBuildIn,LfBuildMode.BuildOut});

    /**
     * Three LF models are allowed, in the order listed.
     */
    static final KeyedSet.Base<LfModuleModel> lfModelOptions = KeyedSet.Base.of(
            2,null,new LfModuleModel[]{LfModuleModel.ModelA_134k6900,LfModuleModel.ModelC_125k6930,LfModuleModel.ModelB2_134k6830});

    /**************UHF Module Options**************/

    static final KeyedSet.Base<UhfBuildMode> uhfBuildModeOptions = KeyedSet.Base.of(
            3,null,
            new UhfBuildMode[]{UhfBuildMode.DefaultAsBuildOut,UhfBuildMode.BuildIn});

    /**
     * Seven UHF models are allowed under key 4.
     */
    static final KeyedSet.Base<UhfModuleModel> uhfModelOptions =  KeyedSet.Base.of(4,null,
            new UhfModuleModel[]{UhfModuleModel.RMU900Plus,UhfModuleModel.Rlm300,UhfModuleModel.HikRfm101,UhfModuleModel.M500,
            UhfModuleModel.M2600,UhfModuleModel.NANO,UhfModuleModel.Rlm600});

    /**************FIr Module Options**************/

    static final KeyedSet.Base<ExpanderConfig> irOptions =
            KeyedSet.Base.of(null,null,new ExpanderConfig[0]);

    /**
     * Same empty form as irOptions: no key, no second value and no allowed choices.
     */
    static final KeyedSet.Base<ThermometerConfig> laserOptions =
            KeyedSet.Base.of(null,null,new ThermometerConfig[0]);

}
