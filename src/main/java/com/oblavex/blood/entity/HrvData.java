/*
 * Holds one HRV measurement result as a serializable bean, with its time text, HRV value, fatigue
 * and pressure indices, biological age, report summary and link, and numeric timestamp.
 * setLongDate derives the timestamp from the time field, so setTime has to be called before it.
 */
package com.oblavex.blood.entity;

import com.oblavex.step.util.TimeUtils;

import java.io.Serializable;

public class HrvData implements Serializable {
    private String biologicalAge;// 生物年龄
    private int fatigueIndex;// 疲劳指数
    private String time;// 时间
    private int HRV;// 心率变异性
    /**
     * fileID and fileId below are two separate fields with their own accessors, so setting one
     * leaves the other unchanged.
     */
    private String fileID;
    private int pressureIndex;// 压力指数
    private String number;
    private String fileId;
    private String resume;
    private String rptUrl;
    private long longDate;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getLongDate() {
        return longDate;
    }

    public void setLongDate() {
        // Parses time with this pattern and divides by 1000, truncating. longDate stays 0 until
        // this runs.
        this.longDate = TimeUtils.stringToLong(time, "yyyy-MM-dd HH:mm:ss")/1000;
    }

    public String getRptUrl() {
        return rptUrl;
    }

    public void setRptUrl(String rptUrl) {
        this.rptUrl = rptUrl;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getBiologicalAge() {
        return biologicalAge;
    }

    public void setBiologicalAge(String biologicalAge) {
        this.biologicalAge = biologicalAge;
    }

    public int getFatigueIndex() {
        return fatigueIndex;
    }

    public void setPressureIndex(int pressureIndex) {
        this.pressureIndex = pressureIndex;
    }

    public void setFatigueIndex(int fatigueIndex) {
        this.fatigueIndex = fatigueIndex;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    /**
     * Returns the same HRV field as getHRV.
     */
    public int getOHRV() {
        return HRV;
    }

    public int getHRV() {
        return HRV;
    }

    public void setHRV(int HRV) {
        this.HRV = HRV;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getPressureIndex() {
        return pressureIndex;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
