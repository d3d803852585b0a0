/*
 * Request under command 10325 that sends one date, a serial number and up to eight blood sugar
 * readings as strings, one for each time slot from before breakfast to the small hours. Each field
 * carries an explicit SerializedName equal to its name. Renaming a Java field therefore keeps the
 * JSON key, while editing an annotation changes what the server receives.
 */
package com.oblavex.ehealth.network.request.bloodsugar;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class BloodSugarUpdateRequestInfo extends SimpleRequestInfo {

    @SerializedName("date")
    private String date;
    @SerializedName("serialNumber")
    private String serialNumber;
    /**
     * The spelling "befor" is part of the JSON key itself, here and in the lunch, dinner and sleep
     * keys below; correcting it would send a different key.
     */
    @SerializedName("beforBreakfastVal")
    private String beforBreakfastVal;
    @SerializedName("afterBreakfastVal")
    private String afterBreakfastVal;
    @SerializedName("beforLunchVal")
    private String beforLunchVal;
    @SerializedName("afterLunchVal")
    private String afterLunchVal;
    @SerializedName("beforDinnerVal")
    private String beforDinnerVal;
    @SerializedName("afterDinnerVal")
    private String afterDinnerVal;
    @SerializedName("beforSleepVal")
    private String beforSleepVal;
    /**
     * Readings are strings, so a slot that was never measured stays null; Gson by default leaves
     * null fields out of the JSON.
     */
    @SerializedName("weeHoursVal")
    private String weeHoursVal;

    public String getWeeHoursVal() {
        return weeHoursVal;
    }

    public void setWeeHoursVal(String weeHoursVal) {
        this.weeHoursVal = weeHoursVal;
    }

    /**
     * The constructor only fixes the command and leaves the date, the serial number and every
     * reading null.
     */
    public BloodSugarUpdateRequestInfo(){
        setCommand("10325");
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBeforBreakfastVal() {
        return beforBreakfastVal;
    }

    public void setBeforBreakfastVal(String beforBreakfastVal) {
        this.beforBreakfastVal = beforBreakfastVal;
    }

    public String getAfterBreakfastVal() {
        return afterBreakfastVal;
    }

    public void setAfterBreakfastVal(String afterBreakfastVal) {
        this.afterBreakfastVal = afterBreakfastVal;
    }

    public String getBeforLunchVal() {
        return beforLunchVal;
    }

    public void setBeforLunchVal(String beforLunchVal) {
        this.beforLunchVal = beforLunchVal;
    }

    public String getAfterLunchVal() {
        return afterLunchVal;
    }

    public void setAfterLunchVal(String afterLunchVal) {
        this.afterLunchVal = afterLunchVal;
    }

    public String getBeforDinnerVal() {
        return beforDinnerVal;
    }

    public void setBeforDinnerVal(String beforDinnerVal) {
        this.beforDinnerVal = beforDinnerVal;
    }

    public String getAfterDinnerVal() {
        return afterDinnerVal;
    }

    public void setAfterDinnerVal(String afterDinnerVal) {
        this.afterDinnerVal = afterDinnerVal;
    }

    public String getBeforSleepVal() {
        return beforSleepVal;
    }

    public void setBeforSleepVal(String beforSleepVal) {
        this.beforSleepVal = beforSleepVal;
    }
}
