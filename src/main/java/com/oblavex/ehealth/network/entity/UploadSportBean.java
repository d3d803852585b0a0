package com.oblavex.ehealth.network.entity;

/**
 * The steps counted by the watch up to a time ("yyyy-MM-dd HH:mm:ss").
 */
public class UploadSportBean {
    private String time;
    private String step;

    public UploadSportBean(String time, String step) {
        this.time = time;
        this.step = step;
    }

    public String getTime() {
        return time;
    }

    public String getStep() {
        return step;
    }
}
