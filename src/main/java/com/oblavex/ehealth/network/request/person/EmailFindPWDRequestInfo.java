/*
 * Carries a user name and an lg string. No constructor sets a command code, so it comes from
 * SimpleRequestInfo or the caller.
 */
package com.oblavex.ehealth.network.request.person;

import com.oblavex.mvp.SimpleRequestInfo;

public class EmailFindPWDRequestInfo extends SimpleRequestInfo {

    private String lg;
    String user_name;


    public String getLg() {
        return lg;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
