/*
 * Carries one device_safe_id under the JSON key of the same name, and its constructor calls
 * setCommand("10125"). The id is null unless setDevice_safe_id is called.
 */
package com.oblavex.ehealth.network.request.setting;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class DelSaveLocationRequestInfo extends SimpleRequestInfo {

    @SerializedName("device_safe_id")
    private String device_safe_id;

    public DelSaveLocationRequestInfo() {
        this.setCommand("10125");
    }

    public String getDevice_safe_id() {
        return device_safe_id;
    }

    public void setDevice_safe_id(String device_safe_id) {
        this.device_safe_id = device_safe_id;
    }
}
