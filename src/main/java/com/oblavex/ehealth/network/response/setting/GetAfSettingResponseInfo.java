/*
 * Carries a list of TimeRange entries plus isAuto and period strings, and exposes isAuto as a
 * boolean.
 */
package com.oblavex.ehealth.network.response.setting;

import com.oblavex.ehealth.network.request.device.TimeRange;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

public class GetAfSettingResponseInfo extends SimpleResponseInfo {

    private List<TimeRange> timeRangeList;
    private String isAuto;
    private String period;

    public List<TimeRange> getTimeRangeList() {
        return timeRangeList;
    }

    public void setTimeRangeList(List<TimeRange> timeRangeList) {
        this.timeRangeList = timeRangeList;
    }

    /**
     * Returns true only for the exact string "1"; "0", "true" or " 1" give false. The getter
     * returns a boolean, while the setter takes the raw string.
     */
    public boolean getIsAuto() {
        return isAuto.equals("1");
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

}
