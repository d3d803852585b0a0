/*
 * Holds the fields for registering a third-party account, each sent under the key in its
 * SerializedName annotation. The command is set in the constructor, and the caller fills the rest
 * through the setters before sending. No field is checked or defaulted here.
 */
package com.oblavex.ehealth.network.request.person;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Registers a third-party (QQ/Weibo) account under a phone number (command 10173); other_system 0 QQ, 2 Weibo.
 */
public class ThreeRegisterRequestInfo extends SimpleRequestInfo {
    @SerializedName("user_name")
    private String user_name;
    /**
     * The id the third-party service gives the account; it is paired with other_system to say
     * which service issued it.
     */
    @SerializedName("other_user_id")
    private String other_user_id;
    /**
     * Kept as a string, so the caller passes "0" or "2" as text rather than as a number.
     */
    @SerializedName("other_system")
    private String other_system;
    /**
     * Unlike the other keys, this one is camelCase; the annotation must keep that spelling.
     */
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("head")
    private String head;
    @SerializedName("lg")
    private String lg;
    @SerializedName("app_id")
    private String app_id;

    /**
     * Only the command is set here; every other field stays null until its setter is called.
     */
    public ThreeRegisterRequestInfo() {
        this.setCommand("10173");
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(String other_user_id) {
        this.other_user_id = other_user_id;
    }

    public String getOther_system() {
        return other_system;
    }

    public void setOther_system(String other_system) {
        this.other_system = other_system;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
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
}
