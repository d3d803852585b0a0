package com.oblavex.blood.net;

import com.oblavex.mvp.SimpleRequestInfo;

/**
 * cmd.do request of the blood screens: a record query of one device, by page and/or time range.
 * A null pageIndex is left out of the JSON (day queries).
 */
public class BloodRequest extends SimpleRequestInfo {
    private Integer pageIndex;
    private String startTime;
    private String endTime;
    private String type;

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
