/*
 * Response carrying the BindDeviceBean list read from the deviceList key, with accessors and a
 * toString that includes the base response text.
 */
package com.oblavex.ehealth.network.response.device;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取绑定的设备返回类
 */
public class GetBindResponseInfo extends SimpleResponseInfo {
    /**
     * Gson binds the JSON key deviceList here, and the annotation keeps that binding if the field
     * is renamed.
     */
    @SerializedName("deviceList")
    private List<BindDeviceBean> deviceList;

    public List<BindDeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<BindDeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Appends super.toString() after the list, so the base response values print too.
     */
    @Override
    public String toString() {
        return "GetBindResponseInfo{" +
                "deviceList=" + deviceList +
                "} " + super.toString();
    }
}
