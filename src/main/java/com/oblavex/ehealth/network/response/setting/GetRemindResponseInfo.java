/*
 * Carries a reply that holds a list of RemindBean entries, read from the JSON key remindList.
 */
package com.oblavex.ehealth.network.response.setting;

import com.oblavex.ehealth.network.entity.RemindBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRemindResponseInfo extends SimpleResponseInfo {
    @SerializedName("remindList")
    private List<RemindBean> remindList;

    /**
     * Prints the list, which may be null, then appends the parent's toString after a space.
     */
    @Override
    public String toString() {
        return "GetRemindResponseInfo{" +
                "remindList=" + remindList +
                "} " + super.toString();
    }

    public List<RemindBean> getRemindList() {
        return remindList;
    }

    public void setRemindList(List<RemindBean> remindList) {
        this.remindList = remindList;
    }
}
