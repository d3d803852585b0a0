package com.oblavex.ehealth.network.blefota.entity;

/**
 * 设备信息: the watch that asks for a firmware version (its IMEI as mid, its current version).
 */
public class DeviceInfo {
    private String mid;
    private String version;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
