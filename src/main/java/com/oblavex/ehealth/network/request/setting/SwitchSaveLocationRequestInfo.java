/*
 * Carries a device_safe_id and a device_safe_state, both strings under keys of the same names, and
 * its constructor calls setCommand("10126").
 */
package com.oblavex.ehealth.network.request.setting;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class SwitchSaveLocationRequestInfo extends SimpleRequestInfo {

    @SerializedName("device_safe_id")
    private String device_safe_id;
    /**
     * The state is held as a String, so whatever text the caller passes is stored unchanged, with
     * no range check here.
     */
    @SerializedName("device_safe_state")
    private String device_safe_state;

    public SwitchSaveLocationRequestInfo() {
        this.setCommand("10126");
    }


    public String getDevice_safe_id() {
        return device_safe_id;
    }

    public void setDevice_safe_id(String device_safe_id) {
        this.device_safe_id = device_safe_id;
    }

    public String getDevice_safe_state() {
        return device_safe_state;
    }

    public void setDevice_safe_state(String device_safe_state) {
        this.device_safe_state = device_safe_state;
    }
}
