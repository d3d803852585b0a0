/*
 * Plain data holder with one getter and setter per field and no logic. Nothing is checked or
 * converted, so each field stays null or 0 until it is set.
 */
package com.oblavex.ehealth.app.receiver;

/**
 * The JSON extra of a push message: its type and subtype, the device it is about and the values it carries.
 */
public class ReceiverExtra {
    /**
     * An int that defaults to 0, so an unset type or subtype reads as 0 and cannot be told apart
     * from a real 0.
     */
    private int type;
    private int subtype;
    private String imei;
    private String appId;
    private String b_g;
    /**
     * time, date and heart are kept as raw strings; no parsing or format check happens here.
     */
    private String time;
    private String date;
    private String heart;
    private String device_type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getB_g() {
        return b_g;
    }

    public void setB_g(String b_g) {
        this.b_g = b_g;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
