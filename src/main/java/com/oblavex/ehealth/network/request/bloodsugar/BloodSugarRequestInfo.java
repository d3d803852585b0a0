/*
 * Request body for a meter's blood sugar readings within a time range. The constructor sets the
 * command, and the caller fills the serial number and both ends of the range.
 */
package com.oblavex.ehealth.network.request.bloodsugar;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Blood sugar readings of a meter (serialNumber) between startTime and endTime (command 10324).
 */
public class BloodSugarRequestInfo extends SimpleRequestInfo {
    /**
     * SerializedName pins the JSON keys, so renaming a field does not change what the server
     * receives.
     */
    @SerializedName("serialNumber")
    private String serialNumber;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;

    public BloodSugarRequestInfo() {
        // Set at construction, so every instance carries 10324 unless setCommand later replaces
        // it.
        this.setCommand("10324");
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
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
}
