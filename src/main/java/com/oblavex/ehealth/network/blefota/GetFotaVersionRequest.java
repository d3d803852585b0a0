/*
 * Request body for getFotaVersion. br and m are fixed per instance and have no setters. The caller
 * sets device and sv, which stay null until then.
 */
package com.oblavex.ehealth.network.blefota;

import com.oblavex.ehealth.network.blefota.entity.DeviceInfo;

public class GetFotaVersionRequest {
    private String br = "Oblavex";
    private DeviceInfo device;
    private String m = "W327LC";
    private String sv;

    public DeviceInfo getDevice() {
        return device;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }
}
