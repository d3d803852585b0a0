package com.oblavex.ehealth.app;

/**
 * Shares its simple name with com.oblavex.mvp.CacheConstants, so code in this package must name
 * that class in full. SELECT_AREA_KEY is not final and can be reassigned.
 */
public class CacheConstants {
    /**
     * 选择地区
     */
    public static String SELECT_AREA_KEY = "SELECT_AREA_KEY";
}
