/*
 * Response carrying a list of ContactsBean entries read from the relationList key, with accessors
 * and a toString that includes the base response text.
 */
package com.oblavex.ehealth.network.response.contacts;

import com.oblavex.ehealth.network.entity.ContactsBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 白名单数据返回类
 */
public class GetContactsResponseInfo extends SimpleResponseInfo{
    /**
     * Gson binds the JSON key relationList here, and the annotation keeps that binding if the
     * field is renamed.
     */
    @SerializedName("relationList")
    private List<ContactsBean> relationList;

    public List<ContactsBean> getRelationList() {
        return relationList;
    }

    public void setRelationList(List<ContactsBean> relationList) {
        this.relationList = relationList;
    }

    /**
     * Appends super.toString() after the list, so the base response values print too.
     */
    @Override
    public String toString() {
        return "GetContactsResponseInfo{" +
                "relationList=" + relationList +
                "} " + super.toString();
    }
}
