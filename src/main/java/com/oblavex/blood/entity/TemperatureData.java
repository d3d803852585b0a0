package com.oblavex.blood.entity;

import com.oblavex.step.util.TimeUtils;

import java.io.Serializable;

/**
 * A temperature reading (time "yyyy-MM-dd HH:mm:ss", val as text), or a day's summary built from
 * the readings (max, min and average).
 */
public class TemperatureData implements Serializable {
    private String time;
    private String val;
    private double maxTemp;
    private double minTemp;
    private double avgTemp;
    private long longDate;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }

    public double getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(double avgTemp) {
        this.avgTemp = avgTemp;
    }

    public long getLongDate() {
        return longDate;
    }

    /**
     * Reads time, so call this after setTime; seconds since the epoch.
     */
    public void setLongDate() {
        this.longDate = TimeUtils.stringToLong(time, "yyyy-MM-dd HH:mm:ss") / 1000;
    }

    @Override
    public String toString() {
        return "TemperatureData{time='" + time + "', val='" + val + "', maxTemp=" + maxTemp
                + ", minTemp=" + minTemp + ", avgTemp=" + avgTemp + '}';
    }
}
