/*
 * Holds one heart-rate reading as two strings, the beats per minute and the time; neither is
 * parsed or checked here.
 */
package com.oblavex.ehealth.network.entity;

import java.io.Serializable;

/**
 * One heart-rate reading (bpm) with its time "yyyy-MM-dd HH:mm:ss".
 */
public class HeartBean implements Serializable {
    private String heart;
    private String time;

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
