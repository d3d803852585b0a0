/*
 * Serializable record of five string fields without @SerializedName, so any Gson mapping relies on
 * the JSON keys matching the field names exactly. systolicVal and diastolicVal are kept as text,
 * and nothing here parses them or checks one against the other.
 */
package com.oblavex.ehealth.network.entity;

import java.io.Serializable;

public class BloPrsBean implements Serializable {

    private String time;
    private String systolicVal;
    private String diastolicVal;
    /**
     * aysRptResume and aysRptUrl stay null when the source has no matching keys.
     */
    private String aysRptResume;
    private String aysRptUrl;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSystolicVal() {
        return systolicVal;
    }

    public void setSystolicVal(String systolicVal) {
        this.systolicVal = systolicVal;
    }

    public String getDiastolicVal() {
        return diastolicVal;
    }

    public void setDiastolicVal(String diastolicVal) {
        this.diastolicVal = diastolicVal;
    }

    public String getAysRptResume() {
        return aysRptResume;
    }

    public void setAysRptResume(String aysRptResume) {
        this.aysRptResume = aysRptResume;
    }

    public String getAysRptUrl() {
        return aysRptUrl;
    }

    public void setAysRptUrl(String aysRptUrl) {
        this.aysRptUrl = aysRptUrl;
    }
}
