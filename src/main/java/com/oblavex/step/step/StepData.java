/*
 * Holds one hourly sport record: date, hour, sport type, qty, auxQty and calory. longDate has no
 * plain setter; setLongDate derives it from date, and StepResponse.getSportInfoList calls it on
 * each entry.
 */
package com.oblavex.step.step;

import com.oblavex.step.util.TimeUtils;

import java.io.Serializable;

public class StepData implements Serializable {

    // 日期,格式YYYY-MM-DD
    private String date;
    // 小时,0-23
    private int hour;
    // 运动类型
    private int sportType;
    // 步数
    private int qty;
    private int auxQty;
    // 卡路里
    private int calory;


    @Override
    public String toString() {
        // longDate is left out.
        return "StepData{" +
                "date='" + date + '\'' +
                ", hour=" + hour +
                ", sportType=" + sportType +
                ", qty=" + qty +
                ", auxQty=" + auxQty +
                ", calory=" + calory +
                '}';
    }

    /**
     * Stays 0 until setLongDate runs.
     */
    private long longDate;

    public long getLongDate() {
        return longDate;
    }

    public void setLongDate() {
        // Parses date with the yyyy-MM-dd pattern and divides TimeUtils' result by 1000, so date
        // must be set before this call.
        longDate = TimeUtils.stringToLong(date, "yyyy-MM-dd")/1000;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }


    public int getQty() {
        // A negative stored count reads as 1, not 0; for example, -5 gives 1.
        return qty < 0 ? 1 : qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getAuxQty() {
        return auxQty;
    }

    public void setAuxQty(int auxQty) {
        this.auxQty = auxQty;
    }

    public int getCalory() {
        // Negative calories read as 0.
        return calory < 0 ? 0 : calory;
    }

    public void setCalory(int calory) {
        this.calory = calory;
    }
}
