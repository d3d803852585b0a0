/*
 * Carries a reply that holds a list of SaveLocationBean entries, read from the JSON key safeList
 * and passed through a plain getter and setter.
 */
package com.oblavex.ehealth.network.response.setting;

import com.oblavex.ehealth.network.entity.SaveLocationBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSaveLocationResponseInfo extends SimpleResponseInfo {
    @SerializedName("safeList")
    private List<SaveLocationBean> safeList;

    public List<SaveLocationBean> getSafeList() {
        return safeList;
    }

    public void setSafeList(List<SaveLocationBean> safeList) {
        this.safeList = safeList;
    }
}
