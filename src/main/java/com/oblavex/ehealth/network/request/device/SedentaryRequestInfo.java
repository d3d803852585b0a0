/*
 * Sedentary-reminder block nested in DeviceSettingRequestInfo, holding an id, an on/off flag, a
 * start and end time, and an interval in minutes. Its setters substitute defaults for placeholder
 * input.
 */
package com.oblavex.ehealth.network.request.device;

public class SedentaryRequestInfo {
    private String id;//检测的序列好码
    private String sedentaryRem; //string 久坐开关 0否  1是
    private String sedentaryRemStartTime;//开始时间
    private String sedentaryRemEndTime;    //结束时间
    private String sedentaryRemPeriod;    //间隔  min单位


    public String getSedentaryRem() {
        return sedentaryRem;
    }

    public void setSedentaryRem(boolean sedentaryRem) {
        this.sedentaryRem = sedentaryRem?"1":"0";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getSedentaryRemPeriod() {
        return sedentaryRemPeriod;
    }

    /**
     * An empty interval becomes "60"; null throws NullPointerException.
     */
    public void setSedentaryRemPeriod(String sedentaryRemPeriod) {
        this.sedentaryRemPeriod = sedentaryRemPeriod.equals("")?"60":sedentaryRemPeriod;
    }

    public String getSedentaryRemStartTime() {
        return sedentaryRemStartTime;
    }

    /**
     * The literal "99:99" is replaced by "08:59", and any other string, even a malformed time, is
     * stored as is.
     */
    public void setSedentaryRemStartTime(String sedentaryRemStartTime) {
        this.sedentaryRemStartTime = sedentaryRemStartTime.equals("99:99")?"08:59":sedentaryRemStartTime;

    }

    public String getSedentaryRemEndTime() {
        return sedentaryRemEndTime;
    }

    /**
     * Applies the same substitution to the end time with "20:59" as the default, so a fully
     * defaulted window runs from 08:59 to 20:59.
     */
    public void setSedentaryRemEndTime(String sedentaryRemEndTime) {
        this.sedentaryRemEndTime = sedentaryRemEndTime.equals("99:99")?"20:59":sedentaryRemEndTime;
    }
}
