/*
 * Serializable Gson record of one saved location entry: lat and lng plus the device_safe_ id,
 * name, address, range and state, each mapped from the JSON key of the same name and kept as a
 * string. Nothing here parses the coordinates or the range, so a caller that needs numbers must
 * convert them and handle empty or malformed text. Unlike LocationBean, it does not override
 * equals or hashCode, so instances compare by identity.
 */
package com.oblavex.ehealth.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaveLocationBean implements Serializable {
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("device_safe_addr")
    private String device_safe_addr;
    @SerializedName("device_safe_state")
    private String device_safe_state;
    @SerializedName("device_safe_id")
    private String device_safe_id;
    /**
     * The range is stored as text exactly as sent; no unit or bounds are applied here.
     */
    @SerializedName("device_safe_range")
    private String device_safe_range;
    @SerializedName("device_safe_name")
    private String device_safe_name;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDevice_safe_id() {
        return device_safe_id;
    }

    public void setDevice_safe_id(String device_safe_id) {
        this.device_safe_id = device_safe_id;
    }

    public String getDevice_safe_range() {
        return device_safe_range;
    }

    public void setDevice_safe_range(String device_safe_range) {
        this.device_safe_range = device_safe_range;
    }

    public String getDevice_safe_name() {
        return device_safe_name;
    }

    public void setDevice_safe_name(String device_safe_name) {
        this.device_safe_name = device_safe_name;
    }

    public String getDevice_safe_addr() {
        return device_safe_addr;
    }

    public void setDevice_safe_addr(String device_safe_addr) {
        this.device_safe_addr = device_safe_addr;
    }

    public String getDevice_safe_state() {
        return device_safe_state;
    }

    public void setDevice_safe_state(String device_safe_state) {
        this.device_safe_state = device_safe_state;
    }
}
