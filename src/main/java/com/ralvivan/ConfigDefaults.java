package com.ralvivan;

/**
 * Option definitions shared by the device handles.
 */
final class ConfigDefaults {

    /**
     * The second argument is one of the listed values for the first three options. The rfid
     * options pass null there.
     */
    final static ConfigOption.Option<DeviceHub.BarcodeDeviceHolder.BuildMode> buildModeConfig = ConfigOption.Option.of(0, DeviceHub.BarcodeDeviceHolder.BuildMode.DefaultAsBuildIn, new DeviceHub.BarcodeDeviceHolder.BuildMode[]{DeviceHub.BarcodeDeviceHolder.BuildMode.DefaultAsBuildIn, DeviceHub.BarcodeDeviceHolder.BuildMode.BuildOut});
    /**
     * fromPowerType switches on this model: HoneywellN6603 selects the Barcode_N6603 lock and
     * every other model selects Barcode.
     */
    final static ConfigOption.Option<DeviceHub.BarcodeDeviceHolder.BarcodeModel> barcodeModuleConfig = ConfigOption.Option.of(1, DeviceHub.BarcodeDeviceHolder.BarcodeModel.TriggedByPin, new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]{DeviceHub.BarcodeDeviceHolder.BarcodeModel.TriggedByPin, DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603});
    /**
     * Typed with LfBuildMode, and used by BarcodeScannerHandle as deviceBuildMode.
     */
    final static ConfigOption.Option<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode> barcodeHandleConfig = ConfigOption.Option.of(2, DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.DefaultAsBuildIn, new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode[]{DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.DefaultAsBuildIn, DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.BuildOut});
    final static ConfigOption.Option<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel> rfidConfig = ConfigOption.Option.of(3, null, new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel[]
            {DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelA_134k6900,
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelB2_134k6830,
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelC_125k6930,
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelD_134kSmcHrm20,
            });
    final static ConfigOption.Option<DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode> rfidModeConfig = ConfigOption.Option.of(4, null, new DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode[]{
            DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.DefaultAsBuildOut,
            DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.BuildIn,
    });
    final static ConfigOption.Option<DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel> rfidTypeConfig = ConfigOption.Option.of(5, null,
            new DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel[]{
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.RMU900Plus,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.Rlm300,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.HikRfm101,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.M500,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.M2600,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.NANO,
                    DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel.Rlm600,
            });
    /**
     * Has no leading value, no second value and no choices.
     */
    final static ConfigOption.Option<DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig> emptyConfig = ConfigOption.Option.of(null, null, new DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig[0]);
}
