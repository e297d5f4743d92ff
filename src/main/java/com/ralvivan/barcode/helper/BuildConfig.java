package com.ralvivan.barcode.helper;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ralvivan.barcode.helper";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "St907V7Os44_51";
    public static final int VERSION_CODE = 3018;
    public static final String VERSION_NAME = "2.6 PnzSVSdzOfdf-nzSVSdzOFdo BtzonzsoeozfFfs";
}
