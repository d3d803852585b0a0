/*
 * Carries a reply that holds a list of DisturbBean entries, read from the JSON key timeList.
 */
package com.oblavex.ehealth.network.response.setting;

import com.oblavex.ehealth.network.entity.DisturbBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetDisturbResponseInfo extends SimpleResponseInfo {
    @SerializedName("timeList")
    private List<DisturbBean> timeList;

    public List<DisturbBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<DisturbBean> timeList) {
        this.timeList = timeList;
    }

    /**
     * Prints the list through each element's toString, then appends the parent's toString after a
     * space.
     */
    @Override
    public String toString() {
        return "GetDisturbResponseInfo{" +
                "timeList=" + timeList +
                "} " + super.toString();
    }
}
