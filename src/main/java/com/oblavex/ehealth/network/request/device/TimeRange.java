/*
 * Time window with a start, an end and an on/off string, used as an element of
 * AfsettingRequestinfo's timeRangeList.
 */
package com.oblavex.ehealth.network.request.device;

public class TimeRange  {
     private String startTime;
     private String endTime;

    private String onoff;//开关 定时设置有效时间段
    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    /**
     * Leaves all three fields null.
     */
    public TimeRange(){

    }
    /**
     * Switch-only form in which start and end become empty strings rather than null.
     */
    public TimeRange(String onoff){
        this.onoff = onoff;
        endTime = "";
        startTime = "";
    }

    /**
     * The argument order is onoff, start, end, which differs from the field declaration order.
     */
    public TimeRange(String  onoff,String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.onoff = onoff;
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

}
