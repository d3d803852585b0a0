/*
 * Holds the lunar-calendar details of one day, all kept as strings exactly as received; no field
 * is parsed or checked here.
 */
package com.oblavex.ehealth.network.response.ble;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 农历信息: the lunar date of a day with its zodiac, solar term and the yi/ji (宜/忌) texts.
 */
public class SelectNongliResponse extends SimpleResponseInfo {
    /**
     * Year, month and day are text rather than numbers, so a display can show them as given.
     */
    private String year;
    private String month;
    private String day;
    private String zodiac;
    private String solarTerm;
    /**
     * Yi and ji are free texts that are shown as received; either may be null when absent.
     */
    private String yi;
    private String ji;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    public void setSolarTerm(String solarTerm) {
        this.solarTerm = solarTerm;
    }

    public String getYi() {
        return yi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }
}
