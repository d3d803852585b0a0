/*
 * Holds one do-not-disturb period of the watch as plain strings: its id, a start and end time, one
 * flag per weekday and a state. Nothing here parses the times or flags or relates start to end, so
 * values are stored and returned exactly as given.
 */
package com.oblavex.ehealth.network.entity;

import java.io.Serializable;

/**
 * One quiet (do-not-disturb) period of the watch: its id, start and end "HH:mm" and the week flags ("1" on).
 */
public class DisturbBean implements Serializable {
    /**
     * The only field named with an underscore; renaming it changes the name any field-based
     * serializer writes.
     */
    private String device_time_id;
    private String startTime;
    private String endTime;
    /**
     * Seven weekday flags, one string each, with "1" meaning on per the class comment; any other
     * value is kept unchanged.
     */
    private String mon;
    private String tues;
    private String wed;
    private String thur;
    private String fri;
    private String sat;
    private String sun;
    /**
     * state is a separate string from the weekday flags, and this class gives it no meaning of its
     * own.
     */
    private String state;

    public String getDevice_time_id() {
        return device_time_id;
    }

    public void setDevice_time_id(String device_time_id) {
        this.device_time_id = device_time_id;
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

    public String getMon() {
        return mon;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }

    public String getTues() {
        return tues;
    }

    public void setTues(String tues) {
        this.tues = tues;
    }

    public String getWed() {
        return wed;
    }

    public void setWed(String wed) {
        this.wed = wed;
    }

    public String getThur() {
        return thur;
    }

    public void setThur(String thur) {
        this.thur = thur;
    }

    public String getFri() {
        return fri;
    }

    public void setFri(String fri) {
        this.fri = fri;
    }

    public String getSat() {
        return sat;
    }

    public void setSat(String sat) {
        this.sat = sat;
    }

    public String getSun() {
        return sun;
    }

    public void setSun(String sun) {
        this.sun = sun;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
