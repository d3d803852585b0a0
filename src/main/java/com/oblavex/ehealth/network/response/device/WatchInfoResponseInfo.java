package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 获取设备信息返回类，软件版本信息
 */
public class WatchInfoResponseInfo  extends SimpleResponseInfo{

    /**
     * 设备号码
     */
    @SerializedName("device_phone")
    private String device_phone;
    /**
     * 设备型号
     */
    @SerializedName("device_model")
    private String device_model;

    /**
     * 设备版本
     */
    @SerializedName("device_version")
    private String device_version;

    /**
     * Fee kept as a raw string; no number parsing happens here.
     */
    @SerializedName("device_fee")
    private String device_fee;

    /**
     * logo
     */
    @SerializedName("logo")
    private String logo;
    /**
     * 品牌版权
     */
    @SerializedName("copyright")
    private String copyright;



    /**
     * Accessors return the stored values directly with no defaults, so any field that was never
     * filled comes back null.
     */
    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_phone() {
        return device_phone;
    }

    public void setDevice_phone(String device_phone) {
        this.device_phone = device_phone;
    }


    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }


    public String getDevice_fee() {
        return device_fee;
    }

    public void setDevice_fee(String device_fee) {
        this.device_fee = device_fee;
    }

    /**
     * Logo string returned as received; nothing here checks its form.
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }
}
