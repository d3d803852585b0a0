/*
 * Describes one safe area for the add-or-change request; each field is sent under its annotated
 * key. Only setters exist, so the object is write-only: the caller builds it, fills every field
 * and hands it on. All values, including coordinates and range, travel as strings.
 */
package com.oblavex.ehealth.network.request.setting;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Adds (is_new "1", id "0") or changes (is_new "0") one safe area; command 10127. The keys are
 * those of SaveLocationBean.
 */
public class SetSaveLocationRequestInfo extends SimpleRequestInfo {
    /**
     * Must be "1" for a new area or "0" for a change; the value decides how device_safe_id is
     * read.
     */
    @SerializedName("is_new")
    private String is_new;
    /**
     * "0" when adding; when changing, the id of the existing area to overwrite.
     */
    @SerializedName("device_safe_id")
    private String device_safe_id;
    @SerializedName("device_safe_name")
    private String device_safe_name;
    /**
     * A string, so the caller formats the number; nothing here checks that it is numeric.
     */
    @SerializedName("device_safe_range")
    private String device_safe_range;
    @SerializedName("device_safe_addr")
    private String device_safe_addr;
    /**
     * Latitude and longitude are passed as text, in whatever format the caller produces.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;

    public SetSaveLocationRequestInfo() {
        this.setCommand("10127");
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setDevice_safe_id(String device_safe_id) {
        this.device_safe_id = device_safe_id;
    }

    public void setDevice_safe_name(String device_safe_name) {
        this.device_safe_name = device_safe_name;
    }

    public void setDevice_safe_range(String device_safe_range) {
        this.device_safe_range = device_safe_range;
    }

    public void setDevice_safe_addr(String device_safe_addr) {
        this.device_safe_addr = device_safe_addr;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
