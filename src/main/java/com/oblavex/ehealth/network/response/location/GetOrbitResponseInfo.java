/*
 * Holds the positions returned for a track request and whether the watch is online, each under its
 * annotated key.
 */
package com.oblavex.ehealth.network.response.location;

import com.oblavex.ehealth.network.entity.LocationBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The watch's positions in the asked time range (newest first) and its online state ("1" online).
 */
public class GetOrbitResponseInfo extends SimpleResponseInfo {
    @SerializedName("locationList")
    List<LocationBean> locationList;
    /**
     * A string, so callers compare it with "1" rather than treating it as a boolean.
     */
    @SerializedName("online")
    String online;

    public List<LocationBean> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<LocationBean> locationList) {
        this.locationList = locationList;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
