/*
 * Adds a date range and a sport type to the request fields inherited from SimpleRequestInfo. It
 * has plain accessors and a toString that lists them.
 */
package com.oblavex.step.step;

import com.oblavex.mvp.SimpleRequestInfo;

/**
 * Step query (10159 by hour of one day, 10158 by day over a range; start and end "yyyy-MM-dd").
 */
public class StepRequestBynet extends SimpleRequestInfo {
    private String startTime;
    private String endTime;
    private int sportType;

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

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    @Override
    public String toString() {
        // command and imei come from the superclass getters, so the text shows the whole request,
        // not only this class's fields.
        return "StepRequestBynet{command=" + getCommand() + ", imei=" + getImei() + ", startTime=" + startTime
                + ", endTime=" + endTime + ", sportType=" + sportType + '}';
    }
}
