/*
 * Carries a reply that holds a list of RealLoactionBean entries, read from the JSON key
 * locationList.
 */
package com.oblavex.ehealth.network.response.location;

import com.oblavex.ehealth.network.entity.RealLoactionBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRealLoactionResponseInfo extends SimpleResponseInfo {
    @SerializedName("locationList")
    List<RealLoactionBean> locationList;

    public List<RealLoactionBean> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<RealLoactionBean> locationList) {
        this.locationList = locationList;
    }

    /**
     * The text names no fields of this class and shows only what the parent's toString returns.
     */
    @Override
    public String toString() {
        return "GetRealLoactionResponseInfo{" +
                "} " + super.toString();
    }
}
