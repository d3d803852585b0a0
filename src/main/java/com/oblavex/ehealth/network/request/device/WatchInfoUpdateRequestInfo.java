/*
 * Request with command "10146" that carries one device phone number over the SimpleRequestInfo
 * base; the single setter stores the value unchanged.
 */
package com.oblavex.ehealth.network.request.device;

import com.oblavex.mvp.SimpleRequestInfo;

/**
 * APP更新手环设备信息
 */
public class WatchInfoUpdateRequestInfo extends SimpleRequestInfo {


    public WatchInfoUpdateRequestInfo() {
        setCommand("10146");
    }

    private  String device_phone;


    public String getDevice_phone() {
        return device_phone;
    }

    public void setDevice_phone(String device_phone) {
        this.device_phone = device_phone;
    }


}
