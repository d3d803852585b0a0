/*
 * Carries one string, user_phone, which is read and written through a getter and setter with the
 * same underscore name.
 */
package com.oblavex.ehealth.network.response.person;

import com.oblavex.mvp.SimpleResponseInfo;

public class GetSettingPhoneInfo extends SimpleResponseInfo {
    private String user_phone;

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }
}
