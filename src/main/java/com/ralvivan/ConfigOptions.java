/*
 * Holds the static option sets for the barcode device type, the LF and Uhf build modes and the LF
 * and Uhf module models. Each set is built once through KeyedSet.Base.of from an integer key, a
 * second value and an array of enum constants. HfLfHandle reads and writes lfBuildModeOptions
 * through get, set, isSupported and getValidValues. UhfHandle4 uses uhfBuildModeOptions through
 * get, set and isSupported. A mode stored here is what the power-on and power-off switches of
 * those handles branch on.
 */
package com.ralvivan;

final class ConfigOptions {
    /**
     * This is the only set built with a non-null second argument, St908NoSelected; the other
     * numbered sets pass null there. Keys run from 0 to 4 across the five numbered sets.
     */
    static final KeyedSet.Base<DeviceHub.BarcodeDeviceHolder.BarcodeModel> deviceTypeOptions
            = KeyedSet.Base.of(0, DeviceHub.BarcodeDeviceHolder.BarcodeModel.St908NoSelected,
            new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]{
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.MotorolaSE955,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraSE4710,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603,
                    DeviceHub.BarcodeDeviceHolder.BarcodeModel.ZebraSE4750});
    /**
     * HfLfHandle's lfOperations sends every build-mode read and write to this set. HfLfHandle's
     * serial-port, power-on and power-off switches therefore branch on whatever this set returns.
     */
    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode> lfBuildModeOptions =
            KeyedSet.Base.of(1, null,
                    new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode[]{
                            DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.DefaultAsBuildIn,
                            DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.BuildOut});
    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel> lfModelOptions =
            KeyedSet.Base.of(2, null,
                    new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel[]{
                            DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelA_134k6900,
                            DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelC_125k6930,
                            DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelB2_134k6830}
            );
    /**
     * UhfHandle4's uhfOperations reads and writes this set without caching, so UhfHandle4's power
     * switches follow it on each call.
     */
    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode> uhfBuildModeOptions =
            KeyedSet.Base.of(3, null,
                    new DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode[]{
                            DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.DefaultAsBuildOut,
                            DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.BuildIn});
    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel> uhfModelOptions =
            KeyedSet.Base.of(4, null,
                    new DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel[]{
                            DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.RMU900Plus,
                            DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.Rlm300,
                            DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.HikRfm101,
                            DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.M500,
                            DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.M2600,
                            DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.NANO,
                            DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.Rlm600});

    /**
     * Built with a null key, a null second value and an empty ExpanderConfig array.
     */
    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig> barcodeOptions =
            KeyedSet.Base.of(null,
                    null, new DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig[0]);
    /**
     * Built with a null key, a null second value and an empty ThermometerConfig array.
     */
    static final KeyedSet.Base<DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerConfig> fingerOptions =
            KeyedSet.Base.of(null,
                    null, new DeviceHub.LfDeviceHolder.ThermometerModule.ThermometerConfig[0]);
}
