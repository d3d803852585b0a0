package com.oblavex.ehealth.network.request.location;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * The watch's positions between start_time and end_time (command 10104 by default; "0" as start means from the beginning).
 */
public class GetOrbitRequestInfo extends SimpleRequestInfo {
    @SerializedName("start_time")
    private String start_time;
    @SerializedName("end_time")
    private String end_time;

    public GetOrbitRequestInfo() {
        this.setCommand("10104");
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
