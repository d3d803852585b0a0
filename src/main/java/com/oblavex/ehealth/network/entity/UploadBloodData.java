/*
 * Carries one blood pressure reading as three strings, a time plus systolic and diastolic values,
 * for the blood pressure list of an upload request. Values are kept exactly as given, with no
 * parsing or range check.
 */
package com.oblavex.ehealth.network.entity;

import java.io.Serializable;

public class UploadBloodData implements Serializable{
    private String time;
    private String systolicVal;
    private String diastolicVal;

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
}
