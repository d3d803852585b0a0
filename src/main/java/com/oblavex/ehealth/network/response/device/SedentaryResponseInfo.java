/*
 * Response holding a sedentary-reminder switch, a device id, a reminder interval and start and end
 * times in "HH:mm" form. The switch is stored as "1" or "0" and read as a boolean. The time
 * strings are split on ":" to give their hour and minute parts.
 */
package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 久坐提醒设置返回类
 */
public class SedentaryResponseInfo extends SimpleResponseInfo{
    private String sedentaryRem;//久坐提醒开关(1 开 0 关)
    private String id;//设备ID
    private String sedentaryRemEndTime;//提醒结束工作时间  23:59
    private String sedentaryRemPeriod;//久坐提醒时间间隔
    private String sedentaryRemStartTime;//提醒开始工作时间

    /**
     * True only for "1"; throws NullPointerException if the switch was never set.
     */
    public boolean getSedentaryRem() {
        return sedentaryRem.equals("1");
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

    /**
     * Splits on ":" and takes the first part, so "08:30" gives "08"; a null start time throws
     * NullPointerException.
     */
    public String getStartHour() {
        return sedentaryRemStartTime.split(":")[0];
    }

    /**
     * Takes the part after ":", so "23:59" gives "59"; a time without ":" throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getStartMin() {
        return sedentaryRemStartTime.split(":")[1];
    }

    public String getEndHour() {
        return sedentaryRemEndTime.split(":")[0];
    }

    public String getEndMin() {
        return sedentaryRemEndTime.split(":")[1];
    }

    public String getSedentaryRemPeriod() {
        return sedentaryRemPeriod;
    }

    public void setSedentaryRemPeriod(String sedentaryRemPeriod) {
        this.sedentaryRemPeriod = sedentaryRemPeriod;
    }

    public String getSedentaryRemStartTime() {
        return sedentaryRemStartTime;
    }

    public void setSedentaryRemStartTime(String sedentaryRemStartTime) {
        this.sedentaryRemStartTime = sedentaryRemStartTime;
    }

    public String getSedentaryRemEndTime() {
        return sedentaryRemEndTime;
    }

    public void setSedentaryRemEndTime(String sedentaryRemEndTime) {
        this.sedentaryRemEndTime = sedentaryRemEndTime;
    }
}
