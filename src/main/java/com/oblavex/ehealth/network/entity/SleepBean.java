/*
 * Holds one sleep record and derives display values from it. The light portion is whatever remains
 * of sleepTime after deep and awake time, the date label moves early-morning starts to the
 * previous day, and the progress figure is the deep-sleep share as a percentage. getProgress also
 * sets text, textColor and progressColor, so getText, getTextColor and getProgressColor return
 * only what the last getProgress call (or setter) stored. startTime must be in yyyy-MM-dd HH:mm:ss
 * form for the date and time getters.
 */
package com.oblavex.ehealth.network.entity;

import com.oblavex.ehealth.R;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.step.util.TimeUtils;

import java.io.Serializable;
import java.util.Date;

public class SleepBean implements Serializable {
    private String id;
    private String date;
    private String startTime;
    private int sleepTime;//睡眠时间
    private int deepTime;
    private int noSleepTime;
    private int progress;
    /**
     * text holds a string resource id, textColor a drawable id and progressColor a colour id;
     * getProgress sets all three.
     */
    private int text;
    private String resume;
    private int textColor;
    private int progressColor;

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getNoSleepTime() {
        return noSleepTime;
    }

    public int getLightTime() {
        // Light time is derived rather than stored: sleepTime 480, deepTime 120 and noSleepTime 60
        // give 300. The result goes negative if deep plus awake time exceeds sleepTime.
        return sleepTime - deepTime - noSleepTime;
    }

    public int getDeepTime() {
        return deepTime;
    }

    public void setDeepTime(int deepTime) {
        this.deepTime = deepTime;
    }

    public String getDate() {
        // The three helpers turn startTime into a Date, a long time and the start of that day; the
        // comparison below scales todayTime by 1000 to match time.
        Date date = TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
        long time = TimeUtils.getDateLong(startTime, "yyyy-MM-dd HH:mm:ss");
        long todayTime = TimeUtils.getTodayFirstTime(date);
        // 28800000 =8*60*60*1000
        if (time <= todayTime * 1000 + 28800000) {
            return TimeUtils.getDate(DateUtils.getYesterDay(date), "MM/dd", "");
        } else {
            return TimeUtils.getTime(startTime, "yyyy-MM-dd HH:mm:ss", "MM/dd");
        }
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getProgress() {
        // Deep share of total sleep; for example, 120 deep out of 480 total gives 0.25, which
        // falls in the middle band and returns 25. Because both operands are doubles, sleepTime 0
        // does not throw: 0/0 gives NaN, which lands in the middle band and returns 0, and a
        // positive deepTime gives infinity, which lands in the good band.
        double temp = (double) deepTime / (double) sleepTime;
        // A share of exactly 0.2 counts as bad, exactly 0.4 counts as good, and anything strictly
        // between them is the middle band.
        if (temp <= 0.2) {
            setTextColor(R.drawable.shape_sleep_bad);
            setProgressColor(R.color.sleep_bad);
            setText(R.string.sleep_bad);
        } else if (temp >= 0.4) {
            setTextColor(R.drawable.shape_sleep_good);
            setProgressColor(R.color.sleep_good);
            setText(R.string.sleep_good);
        } else {
            setTextColor(R.drawable.shape_sleep_soso);
            setProgressColor(R.color.sleep_normal);
            setText(R.string.sleep_general);
        }
        // The cast truncates toward zero, so 0.259 gives 25.
        return (int) (temp * 100);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns only the HH:mm part of startTime; the full string comes from getLongStartTime.
     */
    public String getStartTime() {
        return TimeUtils.getTime(startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getLongStartTime() {
        return startTime;
    }


    public int getSleepTime() {
        return sleepTime;
    }

    public String getSleepCNLong() {
        // Each of the three parts goes through TimeUtils.secToMinReste, is multiplied by 60 and is
        // summed before formatting, so the result is built from the converted parts rather than
        // from sleepTime itself and can differ from it.
        return TimeUtils.secToCNTime(TimeUtils.secToMinReste
                (getDeepTime()) * 60 + TimeUtils.secToMinReste(getLightTime()) * 60 + TimeUtils.secToMinReste
                (getNoSleepTime
                        ()) * 60);
    }

    public String getSleepLong() {
        // Same sum as getSleepCNLong, formatted by TimeUtils.secToTime instead.
        return TimeUtils.secToTime(TimeUtils.secToMinReste
                (getDeepTime()) * 60 + TimeUtils.secToMinReste(getLightTime()) * 60 + TimeUtils.secToMinReste
                (getNoSleepTime
                        ()) * 60);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public void setNoSleepTime(int noSleepTime) {
        this.noSleepTime = noSleepTime;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }
}
