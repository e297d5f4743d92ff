/*
 * Holds the integer IDs of the app's Android resources, grouped by kind into nested constant
 * classes. Other classes pass these IDs to Android lookups: BarcodeKeyManager reads two string
 * arrays with them, and ScanDisplayAdapter inflates a row layout and finds its views with them.
 * Each field is a static final int set from a literal, so each is a compile-time constant. That
 * lets it serve as a switch case label, as ScanDisplayAdapter.onClick does with IdRes.image1.
 * Nothing here holds state or needs any call order.
 */
package com.ralvivan.barcode.helper;

public final class AppResources {
    /**
     * Declares no attribute IDs, so any lookup of an attribute resource needs an ID from somewhere
     * else.
     */
    public static final class AttrRes {
    }

    /**
     * Layout IDs for inflating views. The 13 values run without gaps from 2130903040 to
     * 2130903052.
     */
    public static final class LayoutRes {
        public static final int barcode_model_selection = 2130903040;
        public static final int manufacture_configuration_activity = 2130903041;
        public static final int manufacture_configuration_s917v3_barcode_fragment = 2130903042;
        public static final int manufacture_configuration_s917v3_lf_fragment = 2130903043;
        public static final int manufacture_configuration_st907v60_barcode_fragment = 2130903044;
        public static final int manufacture_configuration_st907v60_lf_fragment = 2130903045;
        public static final int manufacture_configuration_st907v60_uhf_fragment = 2130903046;
        public static final int manufacture_configuration_st908v2_barcode_fragment = 2130903047;
        public static final int manufacture_configuration_st927_barcode_fragment = 2130903048;
        public static final int manufacture_configuration_st927_lf_fragment = 2130903049;
        public static final int manufacture_configuration_st927_uhf_fragment = 2130903050;
        /**
         * Used for the list of scan display choices, together with the row layout on the next
         * line.
         */
        public static final int view_custom_scan_display = 2130903051;
        /**
         * ScanDisplayAdapter inflates this row layout when a list row has no view to reuse. The
         * row must contain views with the IDs text, text1 and image1, because getView casts them
         * to TextView, CheckedTextView and ImageView and calls them without a null check.
         */
        public static final int view_custom_scan_display_item = 2130903052;
    }

    /**
     * View IDs for findViewById and View.getId(). The 48 values each differ and fill the range
     * 2131296256 to 2131296303 with no gaps, though they are not listed in numeric order. Because
     * they are distinct, a switch on getId() can match at most one case.
     */
    public static final class IdRes {
        /**
         * ID of the radio group on the barcode model selection layout; the entries after it are
         * that group's buttons.
         */
        public static final int idBarcodeModelSelection_radioGroup = 2131296256;
        public static final int idBarcodeModelSelection_radioGroup_MotorolaSE955 = 2131296257;
        public static final int idBarcodeModelSelection_radioGroup_ZebraSE4710 = 2131296258;
        public static final int idBarcodeModelSelection_radioGroup_ZebraEm1350 = 2131296259;
        public static final int idBarcodeModelSelection_radioGroup_Honeywell4313 = 2131296260;
        public static final int idBarcodeModelSelection_radioGroup_HoneywellN3680 = 2131296261;
        public static final int idBarcodeModelSelection_radioGroup_HoneywellN6603 = 2131296262;
        public static final int idBarcodeModelSelection_radioGroup_NewlandEm3096 = 2131296263;
        public static final int idBarcodeModelSelection_radioGroup_NewlandEm3096_115200 = 2131296264;
        /**
         * ID of the container view in the manufacture configuration activity layout, named here as
         * the place where fragments go.
         */
        public static final int idManufactureConfigurationActivity_Fragment_llContainer = 2131296265;
        public static final int idManufactureConfigurationS917V3BarcodeFragment_Barcode_radioGroup = 2131296266;
        public static final int idManufactureConfigurationS917V3BarcodeFragment_Barcode_radioGroup_Pin = 2131296267;
        public static final int idManufactureConfigurationS917V3BarcodeFragment_Barcode_radioGroup_HoneywellN6603 = 2131296268;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_NewlandEm3096 = 2131296280;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraEm1350 = 2131296281;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraSE2100 = 2131296282;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_SC2D03V4 = 2131296283;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_XHZC = 2131296284;
        /**
         * Generic name kept as declared; its value sits between the S917V3 barcode group and the
         * St927 Lf build mode group.
         */
        public static final int textView = 2131296269;
        public static final int idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup = 2131296270;
        public static final int idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup_MotorolaSE655 = 2131296271;
        public static final int idManufactureConfigurationSt927LfFragment_Lf_BuildMode_radioGroup_ZebraSE955 = 2131296272;
        public static final int idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup = 2131296273;
        public static final int idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6900 = 2131296274;
        public static final int idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6930 = 2131296275;
        public static final int idManufactureConfigurationSt927LfFragment_Lf_ModuleModel_radioGroup_6830 = 2131296276;
        public static final int idManufactureConfigurationSt927UhfFragment_Lf_BuildMode_radioGroup = 2131296285;
        public static final int idManufactureConfigurationSt927UhfFragment_Uhf_BuildMode_radioGroup_buildOut = 2131296286;
        public static final int idManufactureConfigurationSt927UhfFragment_Uhf_BuildMode_radioGroup_buildIn = 2131296287;
        public static final int idManufactureConfigurationSt927UhfFragment_Lf_ModuleModel_radioGroup = 2131296288;
        public static final int idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_RMU900Plus = 2131296289;
        public static final int idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_Rlm300 = 2131296290;
        public static final int idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_HikRfm101 = 2131296291;
        public static final int idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_M500 = 2131296292;
        public static final int idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_M2600 = 2131296293;
        public static final int idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_NANO = 2131296294;
        public static final int idManufactureConfigurationSt927UhfFragment_Uhf_ModuleModel_radioGroup_Rlm600 = 2131296295;
        /**
         * The St927 barcode group's own ID is listed after its buttons. The buttons' values are
         * not in the same order as the lines here, so nothing may rely on the line order.
         */
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup = 2131296277;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN4313 = 2131296279;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN3680 = 2131296278;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraSE4710 = 2131296298;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_ZebraSE4750 = 2131296299;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_HoneywellN6603 = 2131296296;
        public static final int idManufactureConfigurationSt927BarcodeFragment_Barcode_radioGroup_MotorolaSE955 = 2131296297;
        /**
         * The last four view IDs (listDisplay, text, image1, text1) belong to the scan display
         * views rather than to the configuration screens.
         */
        public static final int listDisplay = 2131296300;
        public static final int text = 2131296301;
        /**
         * ScanDisplayAdapter attaches its click listener to the view with this ID. Its onClick
         * acts only when the clicked view's ID equals this value.
         */
        public static final int image1 = 2131296302;
        public static final int text1 = 2131296303;
    }

    /**
     * Drawable IDs for the help and app icons, numbered 2130837504 to 2130837508.
     */
    public static final class DrawableRes {
        public static final int ic_help = 2130837504;
        public static final int icon_app = 2130837505;
        public static final int icon_app_2 = 2130837506;
        public static final int icon_app_notification = 2130837507;
        public static final int icon_app_notification_2 = 2130837508;
    }

    /**
     * String array IDs. The 10 values run from 2131099648 to 2131099657, and entries that belong
     * together come in pairs of display names and stored values.
     */
    public static final class ArrayRes {
        public static final int barcodeCodeFormat = 2131099648;
        public static final int barcodeEndMarkValues = 2131099649;
        public static final int barcodeEndMarks = 2131099650;
        public static final int barcodeScanDisplay = 2131099651;
        public static final int barcodeScanDisplayValues = 2131099652;
        /**
         * BarcodeKeyManager.getKeyValueStrings indexes this array with ScanKey.getValue(). The
         * array must therefore have more elements than the largest value used, or the lookup
         * throws ArrayIndexOutOfBoundsException.
         */
        public static final int barcodeScanKeyValues = 2131099653;
        /**
         * BarcodeKeyManager.getKeyNames indexes this array with ScanKey.getIndex(). For AppKeyF2,
         * index 2 reads the array's third element.
         */
        public static final int barcodeScanKeys = 2131099654;
        public static final int barcode_Advance_Timeout_KeyValues = 2131099655;
        public static final int barcode_Advance_Timeout_Keys = 2131099656;
        public static final int barcodeSuffixEntryValues = 2131099657;
    }

    /**
     * String IDs for labels and messages. The 29 values run without gaps from 2131165184 to
     * 2131165212.
     */
    public static final class StringRes {
        public static final int advance = 2131165184;
        public static final int advance_TimeOut = 2131165185;
        public static final int advance_timeout_selectTimeOut = 2131165186;
        public static final int app_name = 2131165187;
        public static final int barcodeCodeFormat = 2131165188;
        public static final int configSystemPermissioning = 2131165189;
        public static final int continuation_scan = 2131165190;
        public static final int defaultBarcodeCodeFormat = 2131165191;
        public static final int disenable = 2131165192;
        public static final int disenabled = 2131165193;
        public static final int enable = 2131165194;
        public static final int enableOrDisenaleBarcodeAssistantsScan = 2131165195;
        public static final int enabled = 2131165196;
        public static final int endMark = 2131165197;
        public static final int ignoreButtonLongPress = 2131165198;
        public static final int parseSystemPermissionFileError = 2131165199;
        public static final int parseSystemPermissionFileSuccess = 2131165200;
        public static final int prefix = 2131165201;
        public static final int scanDisplay = 2131165202;
        public static final int scanKey = 2131165203;
        public static final int selectBarcodeEndMark = 2131165204;
        public static final int sendBroadcastIntro = 2131165205;
        public static final int settings = 2131165206;
        public static final int sound = 2131165207;
        public static final int strFailedInitializeBarcodeFunction_PleaseCheckOrTryAgain = 2131165208;
        public static final int strOk = 2131165209;
        public static final int suffix = 2131165210;
        public static final int tip = 2131165211;
        public static final int verbrate = 2131165212;
    }

    /**
     * Theme style IDs; AppTheme's value is one more than AppBaseTheme's.
     */
    public static final class StyleRes {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }

    /**
     * IDs of raw resources, named for sounds, numbered 2131034112 to 2131034115.
     */
    public static final class RawRes {
        public static final int barcodeaudiosucced = 2131034112;
        public static final int camera_click = 2131034113;
        public static final int cameraappcaptureshort4 = 2131034114;
        public static final int tag_inventoried = 2131034115;
    }

    /**
     * ID of the XML resource named settings, which has the same field name as StringRes.settings
     * but a different value.
     */
    public static final class XmlRes {
        public static final int settings = 2130968576;
    }
}
