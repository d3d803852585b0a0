/*
 * Health-reminder thresholds for heart rate and for systolic and diastolic pressure, stored as
 * strings with an on/off flag. Each threshold setter replaces an empty string with a default, so
 * blank input still yields numbers.
 */
package com.oblavex.ehealth.network.request.device;

public class HealthSettingRequestInfo {
    String healthyrem;   //健康提醒开关 0否1是
    String heartratemin; //心率最小
    String heartratemax; //心率最大
    String systolicvalmin; //收缩压最小
    String systolicvalmax; //收缩压最大
    String diastolicvalmin;//舒张压最小
    String diastolicvalmax;//舒张压最大

    /**
     * Converts the stored flag back to a boolean that is true only for "1". The field starts null,
     * so setHealthyrem must run first or this throws.
     */
    public boolean getHealthyrem() {
        return healthyrem.equals("1");
    }

    public void setHealthyrem(boolean healthyrem) {
        this.healthyrem = healthyrem?"1":"0";
    }

    public String getHeartratemin() {
        return heartratemin;
    }

    /**
     * Defaults are heart rate 40–110, systolic 90–120 and diastolic 50–90. A null argument to any
     * threshold setter throws NullPointerException from equals.
     */
    public void setHeartratemin(String heartratemin) {
        this.heartratemin = heartratemin.equals("")?"40":heartratemin;
    }

    public String getHeartratemax() {
        return heartratemax;
    }

    public void setHeartratemax(String heartratemax) {
        this.heartratemax = heartratemax.equals("")?"110":heartratemax;
    }

    public String getSystolicvalmin() {
        return systolicvalmin;
    }

    public void setSystolicvalmin(String systolicvalmin) {
        this.systolicvalmin = systolicvalmin.equals("")?"90":systolicvalmin;
    }

    public String getSystolicvalmax() {
        return systolicvalmax;
    }

    public void setSystolicvalmax(String systolicvalmax) {
        this.systolicvalmax = systolicvalmax.equals("")?"120":systolicvalmax;
    }

    public String getDiastolicvalmin() {
        return diastolicvalmin;
    }

    public void setDiastolicvalmin(String diastolicvalmin) {
        this.diastolicvalmin = diastolicvalmin.equals("")?"50":diastolicvalmin;
    }

    public String getDiastolicvalmax() {
        return diastolicvalmax;
    }

    public void setDiastolicvalmax(String diastolicvalmax) {
        this.diastolicvalmax = diastolicvalmax.equals("")?"90":diastolicvalmax;
    }
}
