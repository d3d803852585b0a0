package com.oblavex.ehealth.network.response.person;

import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a login: the account's id and phone, the session token, and whether a phone number is
 * bound to the account ("1" bound).
 */
public class LoginResponseInfo extends SimpleResponseInfo {
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("user_token")
    private String user_token;
    @SerializedName("user_phone")
    private String user_phone;
    @SerializedName("isBindPhone")
    private String isBindPhone;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }
}
