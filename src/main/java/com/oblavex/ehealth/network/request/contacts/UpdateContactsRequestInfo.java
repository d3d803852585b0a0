/*
 * Update request that reuses the add-contact fields and adds relative_id. Its constructor runs
 * after the parent's, so 10115 replaces 10113 as the command.
 */
package com.oblavex.ehealth.network.request.contacts;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：更新联系人
 */
public class UpdateContactsRequestInfo extends AddContactsRequestInfo {
    //联系 Id
    @SerializedName("relative_id")
    private String relative_id;

    public UpdateContactsRequestInfo() {
        setCommand("10115");
    }

    public String getRelative_id() {
        return relative_id;
    }

    public void setRelative_id(String relative_id) {
        this.relative_id = relative_id;
    }
}
