/*
 * Carries a reply that holds a list of ApplyFamilyBean entries and a last_update_time string. Both
 * are read from the JSON keys named in @SerializedName and passed through plain getters and
 * setters.
 */
package com.oblavex.ehealth.network.response.family;

import com.oblavex.ehealth.network.entity.ApplyFamilyBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetApplyFamilyResponseInfo extends SimpleResponseInfo {
    @SerializedName("last_update_time")
    private String last_update_time;
    @SerializedName("applyList")
    private List<ApplyFamilyBean> applyList;

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public List<ApplyFamilyBean> getApplyList() {
        return applyList;
    }

    public void setApplyList(List<ApplyFamilyBean> applyList) {
        this.applyList = applyList;
    }

    /**
     * Builds a debug string from both fields and then appends the parent's toString, so a null
     * list or time prints as null.
     */
    @Override
    public String toString() {
        return "GetApplyFamilyResponseInfo{" +
                "last_update_time='" + last_update_time + '\'' +
                ", applyList=" + applyList +
                "} " + super.toString();
    }
}
