/*
 * Carries a reply that holds a list of TimerSwitchBean entries, read from the JSON key settingList
 * and passed through a plain getter and setter.
 */
package com.oblavex.ehealth.network.response.setting;

import com.oblavex.ehealth.network.entity.TimerSwitchBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimerListResponseInfo extends SimpleResponseInfo {
    @SerializedName("settingList")
    private List<TimerSwitchBean> settingList;

    public List<TimerSwitchBean> getSettingList() {
        return settingList;
    }

    public void setSettingList(List<TimerSwitchBean> settingList) {
        this.settingList = settingList;
    }
}
