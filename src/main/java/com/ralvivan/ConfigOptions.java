package com.ralvivan;

/**
 * Option groups, each built from an integer 0 to 4, a second argument and a list of choices. Only
 * deviceTypeOptions passes a non-null second argument (St908NoSelected).
 */
final class ConfigOptions {
    static final KeyedSet.Builder<SdkController.BarcodeDeviceHolder.BarcodeModel> deviceTypeOptions
            = KeyedSet.Builder.of(0, SdkController.BarcodeDeviceHolder.BarcodeModel.St908NoSelected,
            new SdkController.BarcodeDeviceHolder.BarcodeModel[]{
                    SdkController.BarcodeDeviceHolder.BarcodeModel.MotorolaSE955,
                    SdkController.BarcodeDeviceHolder.BarcodeModel.ZebraSE4710,
                    SdkController.BarcodeDeviceHolder.BarcodeModel.HoneywellN3680,
                    SdkController.BarcodeDeviceHolder.BarcodeModel.HoneywellN4313,
                    SdkController.BarcodeDeviceHolder.BarcodeModel.NewLandEm3096,
                    SdkController.BarcodeDeviceHolder.BarcodeModel.ZebraEm1350,
                    SdkController.BarcodeDeviceHolder.BarcodeModel.HoneywellN6603,
                    SdkController.BarcodeDeviceHolder.BarcodeModel.ZebraSE4750});
    /**
     * These are exactly the two modes HfLfHandle handles; any other LF mode makes it throw.
     */
    static final KeyedSet.Builder<SdkController.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode> lfBuildModeOptions =
            KeyedSet.Builder.of(1, null,
                    new SdkController.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode[]{
                            SdkController.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.DefaultAsBuildIn,
                            SdkController.LfDeviceHolder.LfModuleConfigHolder.LfBuildMode.BuildOut});
    /**
     * Offers three models. ModelB_134k6830 and ModelD_134kSmcHrm20 are handled by HfLfHandle but
     * are not listed here.
     */
    static final KeyedSet.Builder<SdkController.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel> lfModelOptions =
            KeyedSet.Builder.of(2, null,
                    new SdkController.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel[]{
                            SdkController.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelA_134k6900,
                            SdkController.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelC_125k6930,
                            SdkController.LfDeviceHolder.LfModuleConfigHolder.LfModuleModel.ModelB2_134k6830}
            );
    /**
     * These are the two modes UhfHandle4 accepts, with DefaultAsBuildOut listed first.
     */
    static final KeyedSet.Builder<SdkController.LfDeviceHolder.RfModule.UhfBuildMode> uhfBuildModeOptions =
            KeyedSet.Builder.of(3, null,
                    new SdkController.LfDeviceHolder.RfModule.UhfBuildMode[]{
                            SdkController.LfDeviceHolder.RfModule.UhfBuildMode.DefaultAsBuildOut,
                            SdkController.LfDeviceHolder.RfModule.UhfBuildMode.BuildIn});
    static final KeyedSet.Builder<SdkController.LfDeviceHolder.RfModule.UhfModuleModel> uhfModelOptions =
            KeyedSet.Builder.of(4, null,
                    new SdkController.LfDeviceHolder.RfModule.UhfModuleModel[]{
                            SdkController.LfDeviceHolder.RfModule.UhfModuleModel.RMU900Plus,
                            SdkController.LfDeviceHolder.RfModule.UhfModuleModel.Rlm300,
                            SdkController.LfDeviceHolder.RfModule.UhfModuleModel.HikRfm101,
                            SdkController.LfDeviceHolder.RfModule.UhfModuleModel.M500,
                            SdkController.LfDeviceHolder.RfModule.UhfModuleModel.M2600,
                            SdkController.LfDeviceHolder.RfModule.UhfModuleModel.NANO,
                            SdkController.LfDeviceHolder.RfModule.UhfModuleModel.Rlm600});

    /**
     * A null integer and an empty array: this group and the next offer no choices.
     */
    static final KeyedSet.Builder<SdkController.LfDeviceHolder.ExpanderModule.ExpanderConfig> barcodeOptions =
            KeyedSet.Builder.of(null,
                    null, new SdkController.LfDeviceHolder.ExpanderModule.ExpanderConfig[0]);
    static final KeyedSet.Builder<SdkController.LfDeviceHolder.ThermometerModule.ThermometerConfig> fingerOptions =
            KeyedSet.Builder.of(null,
                    null, new SdkController.LfDeviceHolder.ThermometerModule.ThermometerConfig[0]);
}
