/*
 * Request under command 10114 that names the contact to delete by relative_id within the group
 * device_family_number. Both are strings sent under JSON keys equal to their field names.
 */
package com.oblavex.ehealth.network.request.contacts;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 描述：删除联系人
 */

public class DelContactsRequestInfo extends SimpleRequestInfo {
    //分组ID
    @SerializedName("device_family_number")
    private String device_family_number;
    //联系人Id
    @SerializedName("relative_id")
    private String relative_id;

    /**
     * Only the command is set here; both ids stay null until set, and a null id is left out of the
     * JSON by Gson's default.
     */
    public DelContactsRequestInfo() {
        setCommand("10114");
    }

    public String getRelative_id() {
        return relative_id;
    }

    public void setRelative_id(String relative_id) {
        this.relative_id = relative_id;
    }

    public String getDevice_family_number() {
        return device_family_number;
    }

    public void setDevice_family_number(String device_family_number) {
        this.device_family_number = device_family_number;
    }
}
