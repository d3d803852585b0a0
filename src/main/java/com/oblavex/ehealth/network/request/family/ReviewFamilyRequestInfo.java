/*
 * Carries an apply_phone, an apply_id and an integer operType, and its constructor calls
 * setCommand("10138"). Callers fill the fields through the setters. Only apply_id has an explicit
 * SerializedName key.
 */
package com.oblavex.ehealth.network.request.family;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class ReviewFamilyRequestInfo extends SimpleRequestInfo{
    private String apply_phone;
    /**
     * A primitive int, so it is 0 unless setOperType is called.
     */
    private int operType;
    @SerializedName("apply_id")
    private String apply_id;
    public ReviewFamilyRequestInfo() {
        this.setCommand("10138");
    }

    public int getOperType() {
        return operType;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }

    public String getApply_phone() {
        return apply_phone;
    }

    public void setApply_phone(String apply_phone) {
        this.apply_phone = apply_phone;
    }

    public String getApply_id() {
        return apply_id;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }
}
