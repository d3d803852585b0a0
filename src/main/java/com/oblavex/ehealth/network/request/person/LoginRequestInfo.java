/*
 * Holds the login request's fields as plain strings, each sent under the key given in its
 * SerializedName annotation, so renaming a Java field does not change the key. The caller fills
 * the fields through the setters and then passes the object on to be sent. The getters return
 * exactly what was set, with null for anything left unset.
 */
package com.oblavex.ehealth.network.request.person;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Account login (command 10102). The password is the MD5 hex of what the user typed.
 */
public class LoginRequestInfo extends SimpleRequestInfo {
    /**
     * The annotation strings are the keys the request carries; the Java field names only mirror
     * them.
     */
    @SerializedName("user_name")
    private String user_name;
    @SerializedName("user_password")
    private String user_password;
    /**
     * Sent exactly as given; nothing here checks or defaults its value.
     */
    @SerializedName("lg")
    private String lg;
    @SerializedName("app_id")
    private String app_id;
    @SerializedName("app_version")
    private String app_version;
    @SerializedName("device_token")
    private String device_token;
    @SerializedName("phone_model")
    private String phone_model;
    @SerializedName("phone_version")
    private String phone_version;

    /**
     * The command is fixed when the object is built, so a caller only has to fill the fields
     * before sending.
     */
    public LoginRequestInfo() {
        this.setCommand("10102");
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_password() {
        return user_password;
    }

    /**
     * Stores whatever string it receives; no hashing happens here, so the caller must pass the
     * already hashed form.
     */
    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public String getLg() {
        return lg;
    }

    public void setLg(String lg) {
        this.lg = lg;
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

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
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
}
