/*
 * Carries a reply that holds a list of FamilyBean users, read from the JSON key userList and
 * passed through a plain getter and setter.
 */
package com.oblavex.ehealth.network.response.family;

import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFamilyResponseInfo extends SimpleResponseInfo {

    @SerializedName("userList")
    private List<FamilyBean> userList;

    public List<FamilyBean> getUserList() {
        return userList;
    }

    public void setUserList(List<FamilyBean> userList) {
        this.userList = userList;
    }

    /**
     * The list prints through each FamilyBean's own toString, followed by the parent's text.
     */
    @Override
    public String toString() {
        return "GetFamilyResponseInfo{" +
                "userList=" + userList + "} " + super.toString();
    }
}
