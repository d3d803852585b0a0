package com.oblavex.ehealth.network.request.device;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Binds a watch (by IMEI) or a meter (by serial number) to the user under a family name and role (command 10130).
 */
public class BindWatchRequestInfo extends SimpleRequestInfo {
    @SerializedName("serialNumber")
    private String serialNumber;
    @SerializedName("family_name")
    private String family_name;
    @SerializedName("family_role")
    private String family_role;

    public BindWatchRequestInfo() {
        this.setCommand("10130");
    }

    /**
     * With isSerialNumber true the value names a meter and is kept as its serial number;
     * otherwise it is the watch's IMEI.
     */
    public void setImei(String imei, boolean isSerialNumber) {
        if (isSerialNumber) {
            setSerialNumber(imei);
        } else {
            setImei(imei);
        }
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFamily_role() {
        return family_role;
    }

    public void setFamily_role(String family_role) {
        this.family_role = family_role;
    }
}
