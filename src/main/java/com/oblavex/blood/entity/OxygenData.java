/*
 * Holds one blood oxygen reading, with its time text, value text, report summary and a numeric
 * timestamp. setLongDate derives the timestamp from the time field, so setTime must come first.
 */
package com.oblavex.blood.entity;

import com.oblavex.step.util.TimeUtils;

public class OxygenData {

    private String time;
    /**
     * Kept as text exactly as set; nothing here parses or checks it as a number.
     */
    private String val;
    private String aysRptResume;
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

    public String getAysRptResume() {
        return aysRptResume;
    }

    public void setAysRptResume(String aysRptResume) {
        this.aysRptResume = aysRptResume;
    }

    public long getLongDate() {
        return longDate;
    }

    public void setLongDate() {
        // Parses time with this pattern and divides by 1000, truncating. longDate stays 0, and
        // toString shows 0, until this runs.
        this.longDate = TimeUtils.stringToLong(time, "yyyy-MM-dd HH:mm:ss")/1000;
    }

    @Override
    public String toString() {
        return "OxygenData{" +
                "time='" + time + '\'' +
                ", val='" + val + '\'' +
                ", aysRptResume='" + aysRptResume + '\'' +
                ", longDate=" + longDate +
                '}';
    }
}
