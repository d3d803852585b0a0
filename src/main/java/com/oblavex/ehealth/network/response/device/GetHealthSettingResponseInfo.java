/*
 * Response holding a health-alert switch plus heart-rate and blood-pressure minimum and maximum
 * thresholds. The switch is stored as "1" or "0" and exposed as a boolean. The thresholds stay
 * strings with no parsing or range check, so a minimum above its maximum is kept as given.
 */
package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 获取健康提醒设置返回类
 */
public class GetHealthSettingResponseInfo extends SimpleResponseInfo{
    /**
     * These fields are package-private, so same-package code can bypass the accessors and the
     * "1"/"0" mapping.
     */
    String healthyrem;//健康值提醒开关(1 开 0 关)
    String heartratemin;//心率提醒最小值
    String heartratemax;//心率提醒最大值
    String systolicvalmin;//收缩压提醒最小值
    String systolicvalmax;//收缩压提醒最大值
    String diastolicvalmin;//舒张压提醒最小值
    String diastolicvalmax;//舒张压提醒最大值

    /**
     * True only for "1"; throws NullPointerException if the switch was never set.
     */
    public boolean getHealthyrem() {
        return healthyrem.equals("1");
    }

    /**
     * Writes "1" for true and "0" for false, so a value set here always reads back the same
     * through the getter.
     */
    public void setHealthyrem(boolean healthyrem) {
        this.healthyrem = healthyrem?"1":"0";
    }

    public String getHeartratemin() {
        return heartratemin;
    }

    public void setHeartratemin(String heartratemin) {
        this.heartratemin = heartratemin;
    }

    public String getHeartratemax() {
        return heartratemax;
    }

    public void setHeartratemax(String heartratemax) {
        this.heartratemax = heartratemax;
    }

    public String getSystolicvalmin() {
        return systolicvalmin;
    }

    public void setSystolicvalmin(String systolicvalmin) {
        this.systolicvalmin = systolicvalmin;
    }

    public String getSystolicvalmax() {
        return systolicvalmax;
    }

    public void setSystolicvalmax(String systolicvalmax) {
        this.systolicvalmax = systolicvalmax;
    }

    public String getDiastolicvalmin() {
        return diastolicvalmin;
    }

    public void setDiastolicvalmin(String diastolicvalmin) {
        this.diastolicvalmin = diastolicvalmin;
    }

    public String getDiastolicvalmax() {
        return diastolicvalmax;
    }

    public void setDiastolicvalmax(String diastolicvalmax) {
        this.diastolicvalmax = diastolicvalmax;
    }
}
