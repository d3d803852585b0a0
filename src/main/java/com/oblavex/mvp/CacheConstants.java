package com.oblavex.mvp;

/**
 * Keys of the values kept in XmlUtils and ACache.
 */
public class CacheConstants {
    public static final String USER_NAME = "USER_NAME";
    public static final String USERPWD = "USERPWD";
    /** Id of the chosen device. */
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String DEVICEINFO = "DEVICEINFO";
    public static final String DEFAULT_BG = "DEFAULT_BG";
    public static final String DEFAULT_LMODEL = "DEFAULT_LMODEL";
    /** Prefix; the device imei follows it. */
    public static final String DEVICE_NEW_VERSION = "DEVICE_NEW_VERSION_";
    public static final String MAP = "MAP";
    public static final String NOW_HR = "NOW_HR";
    public static final String NOW_KM = "NOW_KM";
    public static final String NOW_STEP = "NOW_STEP";
    public static final String SELECT_AREA_KEY = "SELECT_AREA_KEY";
    public static final String TARGET_STEP = "TARGET_STEP";
    public static final String TATGET_CAR = "TATGET_CAR";
}
