/*
 * Response holding a heart-rate monitoring switch stored as "1" or "0" and a check interval kept
 * as a string.
 */
package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 获取心率设置返回类
 */
public class HrSettingResponseInfo  extends SimpleResponseInfo {
    private  String monitoronoff;//心率检测开关（1开 0关）
    private  String period;//检测时间间隔（分钟单位）



    /**
     * True only for "1"; a switch that was never set throws NullPointerException.
     */
    public boolean getMonitoronoff() {
        return monitoronoff.equals("1");
    }

    public void setMonitoronoff(boolean monitoronoff) {
        this.monitoronoff = monitoronoff?"1":"0";
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

}
