/*
 * Heart-rate monitoring block nested in DeviceSettingRequestInfo, holding an on/off flag and a
 * check interval as strings.
 */
package com.oblavex.ehealth.network.request.device;

public class HrSettingRequestInfo {
    private String monitoronoff;//是否开启检测  0 否1是
    private String period;//检测时间间隔

    public String getMonitoronoff() {
        return monitoronoff;
    }

    public void setMonitoronoff(boolean monitoronoff) {
        this.monitoronoff = monitoronoff?"1":"0";
    }

    public String getPeriod() {
        return period;
    }

    /**
     * An empty interval becomes "2"; null throws NullPointerException.
     */
    public void setPeriod(String period) {
        this.period = period.equals("")?"2":period;
    }
}
