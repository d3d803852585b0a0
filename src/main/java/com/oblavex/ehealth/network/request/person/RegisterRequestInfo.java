/*
 * Carries lg, a zone number, a verification code, a user name and a password, all as strings, and
 * its constructor calls setCommand("10101"). Only zoneNum is changed on the way in. Every other
 * setter stores its argument as given.
 */
package com.oblavex.ehealth.network.request.person;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class RegisterRequestInfo extends SimpleRequestInfo{


    private String lg;
    @SerializedName("zoneNum")
    private String zoneNum;
    @SerializedName("verify_code")
    private String verify_code;
    @SerializedName("user_name")
    private String user_name;
    @SerializedName("user_password")
    private String user_password;

    public RegisterRequestInfo() {
        this.setCommand("10101");
    }

    public String getLg() {
        return lg;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    public String getZoneNum() {
        return zoneNum;
    }

    /**
     * Maps the input to a dialing code. Exactly "CN", matched case-sensitively, stores "86", and
     * anything else, such as "cn" or "US", stores "00". The argument must not be null, because
     * equals is called on it.
     */
    public void setZoneNum(String zoneNum) {
        if (zoneNum.equals("CN")){
            this.zoneNum = "86";
        }else
        {
            this.zoneNum = "00";
        }

    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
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

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }
}
