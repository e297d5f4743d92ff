/*
 * Defines fixed option sets, each built by KeyedSet.Base.of from a key, a second argument and an
 * array of allowed values. Five sets carry keys 0 to 4 and list barcode, LF build, LF model, UHF
 * build and UHF module choices. The expander and thermometer sets pass null for both first
 * arguments and an empty array.
 */
package com.ralvivan;

final class ModelSets {
    /**
     * Only this set passes a non-null second argument, St908NoSelected, which is not itself among
     * the six listed models.
     */
    static final KeyedSet.Base<DeviceHub.BarcodeDeviceHolder.BarcodeModel> hfReaderModels = KeyedSet.Base.of(0,
            DeviceHub.BarcodeDeviceHolder.BarcodeModel.St908NoSelected,
            new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]{
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraSE2100,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.SC2D03V4}
    );

    /**
     * The first entries, DefaultAsBuildIn here and DefaultAsBuildOut in uhfBuildModes, are named
     * as defaults, yet each set still passes null as its second argument.
     */
    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode> lfBuildModes = KeyedSet.Base.of(1,
            null,
            new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode[]{
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.DefaultAsBuildIn,
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.BuildOut}
    );

    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel> lfModelModes = KeyedSet.Base.of(2,
            null,
            new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel[]{
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelA_134k6900,
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelC_125k6930,
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelB2_134k6830}
    );


    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode> uhfBuildModes = KeyedSet.Base.of(3,
            null,
            new DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode[]{
                    DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.DefaultAsBuildOut,
                    DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.BuildIn}
    );

    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel> uhfModules = KeyedSet.Base.of(4,
            null,
            new DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel[]{
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.RMU900Plus,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.Rlm300,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.HikRfm101,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.M500,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.M2600,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.NANO,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.Rlm600}
    );

    /**
     * With a null key, a null second argument and no values, these two sets offer no choices at
     * all.
     */
    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig> batteryModes = KeyedSet.Base.of(null, null, new DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig[0]);
    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerConfig> infraredModes = KeyedSet.Base.of(null, null, new DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerConfig[0]);



}
