package com.oblavex.ehealth.network.request.ble;

/**
 * One stretch of a night as the watch recorded it: type 1 deep sleep, 2 awake (the time between
 * stretches is light sleep); times "yyyy-MM-dd HH:mm:ss".
 */
public class SleepData {
    private int type;
    private String startTime;
    private String endTime;

    public SleepData(int type, String startTime, String endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
