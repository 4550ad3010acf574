package com.ralvavo.mapclient_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.ralvavo.mapclient_android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 211;
    public static final String VERSION_NAME = "2.0.10";
    // Fields from build type: release
    // Fields from product flavor: prod
    public static final String BUILD_VARIANT_ID = "prod";
}
