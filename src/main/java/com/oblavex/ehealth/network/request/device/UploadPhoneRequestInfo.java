/*
 * Request body describing this phone and app install. The constructor sets the command and fills
 * every field from PhoneUtils at that moment, so a new instance is ready to send without calling
 * any setter. The setters only replace those values afterwards, and nothing here checks them.
 */
package com.oblavex.ehealth.network.request.device;

import com.oblavex.mvp.util.PhoneUtils;
import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Reports this phone and install to the server chosen at start (command 10103); it fills itself.
 */
public class UploadPhoneRequestInfo extends SimpleRequestInfo {
    /**
     * SerializedName keeps the snake_case JSON keys fixed even if the fields are renamed.
     */
    @SerializedName("app_id")
    private String app_id;
    @SerializedName("app_version")
    private String app_version;
    @SerializedName("phone_model")
    private String phone_model;
    @SerializedName("phone_version")
    private String phone_version;
    @SerializedName("device_token")
    private String device_token;
    @SerializedName("lg")
    private String lg;

    /**
     * Values are read once, when the object is built; a token or language that changes later is
     * only picked up by a new instance.
     */
    public UploadPhoneRequestInfo() {
        this.setCommand("10103");
        app_id = PhoneUtils.getApp_id();
        app_version = PhoneUtils.getAPPVersion();
        phone_model = PhoneUtils.getPhoneModel();
        phone_version = PhoneUtils.getAndroidVersion();
        device_token = PhoneUtils.getDeviceToken();
        // lg stores what PhoneUtils.isZh returns, as a string.
        lg = PhoneUtils.isZh();
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public String getPhone_version() {
        return phone_version;
    }

    public void setPhone_version(String phone_version) {
        this.phone_version = phone_version;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getLg() {
        return lg;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }
}
