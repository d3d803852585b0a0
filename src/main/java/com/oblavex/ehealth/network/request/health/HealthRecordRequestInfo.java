package com.oblavex.ehealth.network.request.health;

import com.oblavex.mvp.SimpleRequestInfo;

/**
 * Asks for a device's health records: one page (pageIndex from 1), or those between startTime and
 * endTime, or the one taken at time. The command picks the kind of record.
 */
public class HealthRecordRequestInfo extends SimpleRequestInfo {
    private Integer pageIndex;
    private String startTime;
    private String endTime;
    private String time;

    public HealthRecordRequestInfo(String command, String imei, String tel) {
        setCommand(command);
        setImei(imei);
        setUser_phone(tel);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
