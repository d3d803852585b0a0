/*
 * Serializable record of seven string fields without Gson annotations, so any JSON mapping relies
 * on the field names as written, including the upper-case HRV and the mixed-case fileID. Values
 * that look numeric, such as pressureIndex, fatigueIndex and biologicalAge, are kept as text and
 * never parsed here.
 */
package com.oblavex.ehealth.network.entity;

import java.io.Serializable;

public class EkgBean implements Serializable {
    private String number;
    private String time;
    private String pressureIndex;
    private String fatigueIndex;
    private String HRV;
    private String biologicalAge;
    private String fileID;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPressureIndex() {
        return pressureIndex;
    }

    public void setPressureIndex(String pressureIndex) {
        this.pressureIndex = pressureIndex;
    }

    public String getFatigueIndex() {
        return fatigueIndex;
    }

    public void setFatigueIndex(String fatigueIndex) {
        this.fatigueIndex = fatigueIndex;
    }

    public String getHRV() {
        return HRV;
    }

    public void setHRV(String HRV) {
        this.HRV = HRV;
    }

    public String getBiologicalAge() {
        return biologicalAge;
    }

    public void setBiologicalAge(String biologicalAge) {
        this.biologicalAge = biologicalAge;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }
}
