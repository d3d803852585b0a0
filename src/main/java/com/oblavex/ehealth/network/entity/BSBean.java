/*
 * Serializable Gson record of a date plus eight string values named for points in the day, from
 * before breakfast to the small hours. The values are stored exactly as the JSON carries them and
 * never parsed, so empty or non-numeric strings pass through unchanged, and a missing key leaves
 * its field null.
 */
package com.oblavex.ehealth.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BSBean implements Serializable {
    /**
     * date is kept as sent; no format is checked here.
     */
    @SerializedName("date")
    private String date;
    /**
     * The JSON keys keep the spelling befor, so each annotation must match the incoming key letter
     * for letter or Gson leaves that field null.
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
     * weeHoursVal is the only value field that toString leaves out.
     */
    @SerializedName("weeHoursVal")
    private String weeHoursVal;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeeHoursVal() {
        return weeHoursVal;
    }

    public void setWeeHoursVal(String weeHoursVal) {
        this.weeHoursVal = weeHoursVal;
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

    /**
     * Lists date and seven of the eight values; weeHoursVal does not appear, so logs built from
     * this string will not show it.
     */
    @Override
    public String toString() {
        return "BSBean{" +
                "date='" + date + '\'' +
                ", beforBreakfastVal='" + beforBreakfastVal + '\'' +
                ", afterBreakfastVal='" + afterBreakfastVal + '\'' +
                ", beforLunchVal='" + beforLunchVal + '\'' +
                ", afterLunchVal='" + afterLunchVal + '\'' +
                ", beforDinnerVal='" + beforDinnerVal + '\'' +
                ", afterDinnerVal='" + afterDinnerVal + '\'' +
                ", beforSleepVal='" + beforSleepVal + '\'' +
                '}';
    }
}
