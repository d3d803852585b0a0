/*
 * Serializable record of one application entry, mapped from JSON by Gson through @SerializedName
 * keys equal to the field names, so renaming a Java field keeps the wire name. Every field is a
 * string, including time and user_phone, and a key missing from the JSON leaves its field null.
 */
package com.oblavex.ehealth.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplyFamilyBean implements Serializable {
    /**
     * Changing any of these annotation values changes which key the incoming JSON must contain for
     * the field to be filled.
     */
    @SerializedName("apply_id")
    private String apply_id;
    @SerializedName("imei")
    private String  imei;
    @SerializedName("time")
    private String time;
    @SerializedName("user_phone")
    private String user_phone;
    @SerializedName("family_name")
    private String family_name;

    public String getApply_id() {
        return apply_id;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }
}
