/*
 * Holds one care reminder as strings: its id, time, text and one flag per weekday. It also offers
 * a shortened form of the text for list rows, computed on each call without changing the stored
 * text.
 */
package com.oblavex.ehealth.network.entity;

import java.io.Serializable;

/**
 * One care reminder: its id, time, text and week flags ("1" on).
 */
public class RemindBean implements Serializable {
    private String remindId;
    private String time;
    private String remContext;
    /**
     * Weekday flags, with "1" meaning on per the class comment; they are stored and returned
     * unchecked.
     */
    private String mon;
    private String tues;
    private String wed;
    private String thur;
    private String fri;
    private String sat;
    private String sun;

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemContext() {
        return remContext;
    }

    public void setRemContext(String remContext) {
        this.remContext = remContext;
    }

    /**
     * The text as a list row shows it: at most 10 characters, longer texts end in "...".
     */
    public String subRemContext() {
        // null and texts of up to 10 characters come back unchanged, so a text of exactly 10
        // characters gets no ellipsis.
        if (remContext == null || remContext.length() <= 10) {
            return remContext;
        }
        // Keeps the first 10 characters and adds three dots, so a 12-character text becomes 13
        // characters long.
        return remContext.substring(0, 10) + "...";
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
}
