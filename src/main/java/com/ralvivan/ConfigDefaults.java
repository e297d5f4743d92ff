/*
 * Holds the shared KeyedSet.Base configuration entries for the barcode, LF and UHF modules. Each
 * entry is built by KeyedSet.Base.of from an integer key, a second argument of the entry's type,
 * and the array of allowed values. The keys run from 0 to 5, and only the first three entries pass
 * a non-null second argument. BarcodeScannerHandle reads and writes buildModeConfig and
 * barcodeModuleConfig through its accessors and keeps lfBuildModeConfig in a field.
 */
package com.ralvivan;

final class ConfigDefaults {

    /**
     * Key 0, with DefaultAsBuildIn as the second argument. Both build modes are allowed, and
     * getSerialPortName maps them to ttyHSL1 and ttyHSL2.
     */
    final static KeyedSet.Base<DeviceHub.BarcodeDeviceHolder.BuildMode> buildModeConfig = KeyedSet.Base.of(0, DeviceHub.BarcodeDeviceHolder.BuildMode.DefaultAsBuildIn, new DeviceHub.BarcodeDeviceHolder.BuildMode[]{DeviceHub.BarcodeDeviceHolder.BuildMode.DefaultAsBuildIn, DeviceHub.BarcodeDeviceHolder.BuildMode.BuildOut});
    /**
     * Key 1. Besides TriggedByPin, HoneywellN6603 is allowed, and FunctionPowerState.fromPowerType
     * maps that model to the Barcode_N6603 lock.
     */
    final static KeyedSet.Base<DeviceHub.BarcodeDeviceHolder.BarcodeModel> barcodeModuleConfig = KeyedSet.Base.of(1, DeviceHub.BarcodeDeviceHolder.BarcodeModel.TriggedByPin, new DeviceHub.BarcodeDeviceHolder.BarcodeModel[]{DeviceHub.BarcodeDeviceHolder.BarcodeModel.TriggedByPin, DeviceHub.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603});
    final static KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode> lfBuildModeConfig = KeyedSet.Base.of(2, DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.DefaultAsBuildIn, new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode[]{DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.DefaultAsBuildIn, DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.BuildOut});
    /**
     * Keys 3 to 5 pass null as the second argument, unlike keys 0 to 2.
     */
    final static KeyedSet.Base<DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel> rfidConfig = KeyedSet.Base.of(3, null, new DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel[]
            {DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelA_134k6900,
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelB2_134k6830,
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelC_125k6930,
                    DeviceHub.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelD_134kSmcHrm20,
            });
    final static KeyedSet.Base<DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode> rfidModeConfig = KeyedSet.Base.of(4, null, new DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode[]{
            DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.DefaultAsBuildOut,
            DeviceHub.LfDeviceHolder.RfModule.UhfBuildMode.BuildIn,
    });
    final static KeyedSet.Base<DeviceHub.LfDeviceHolder.RfModule.UhfModuleModel> rfidTypeConfig = KeyedSet.Base.of(5, null,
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
     * Passes null for both key and second argument, with an empty array, so no value is listed as
     * allowed.
     */
    final static KeyedSet.Base<DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig> emptyConfig = KeyedSet.Base.of(null, null, new DeviceHub.LfDeviceHolder.ExpanderModule.ExpanderConfig[0]);
}
