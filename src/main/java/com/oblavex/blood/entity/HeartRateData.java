/*
 * Holds one heart rate sample as a serializable bean, with its date text, current, average,
 * minimum and maximum rates, and a numeric timestamp. setLongDate derives that timestamp from the
 * date text, so setDate has to come first.
 */
package com.oblavex.blood.entity;

import com.oblavex.step.util.TimeUtils;

import java.io.Serializable;

public class HeartRateData implements Serializable {

    public long getLongDate() {
        return longDate;
    }

    public void setLongDate() {
        // Reads the date field with this pattern and divides by 1000, truncating. If it is never
        // called, longDate stays 0, and toString prints it as 0.
        this.longDate = TimeUtils.stringToLong(date, "yyyy-MM-dd HH:mm:ss")/1000;
    }

    private String date;            //时间
    private int avgHeart;           //平均心率
    /**
     * Plain values stored as set; nothing here checks that minHeart <= heart <= maxHeart or that
     * avgHeart lies between them.
     */
    private int minHeart;
    private int maxHeart;
    private int heart;
    private long longDate;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    @Override
    public String toString() {
        return "HeartRateData{" +
                "date='" + date + '\'' +
                ", avgHeart=" + avgHeart +
                ", minHeart=" + minHeart +
                ", maxHeart=" + maxHeart +
                ", heart=" + heart +
                ", longDate=" + longDate +
                '}';
    }
}
