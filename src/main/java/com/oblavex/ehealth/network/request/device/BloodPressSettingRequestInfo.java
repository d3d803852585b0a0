/*
 * Blood-pressure monitoring block nested in DeviceSettingRequestInfo, storing its on/off flag and
 * interval as strings.
 */
package com.oblavex.ehealth.network.request.device;

public class BloodPressSettingRequestInfo {
    private String monitoronoff;//是否检测  0否1是
    private String period;//检测间隔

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
     * Empty input falls back to "2"; a null argument throws NullPointerException from equals.
     */
    public void setPeriod(String period) {
        this.period = period.equals("")?"2":period;
    }
}
