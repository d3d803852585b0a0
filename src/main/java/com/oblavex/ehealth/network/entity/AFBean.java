package com.oblavex.ehealth.network.entity;

import java.io.Serializable;

/**
 * One atrial-fibrillation check: its time, the PPI list (comma-separated ms) and the average heart rate computed from it.
 */
public class AFBean implements Serializable {
    private String time;
    private String heartRate;
    private String avgHeart;
    private String result;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(String avgHeart) {
        this.avgHeart = avgHeart;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
