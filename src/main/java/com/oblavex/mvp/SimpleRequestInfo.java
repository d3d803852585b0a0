/*
 * Request object for cmd.do bodies, wrapped in BaseData. It copies the login token from
 * NetWorkConstants.DOTOKEN once, when the object is constructed.
 */
package com.oblavex.mvp;

/**
 * Fields shared by every cmd.do request; command tells the server which operation to run.
 */
public class SimpleRequestInfo {
    private String command;
    private String imei;
    private String user_phone;
    private String b_g;
    private String device_type;
    /** The login token, when one is held at construction. */
    private String token;

    public SimpleRequestInfo() {
        String t = NetWorkConstants.DOTOKEN;
        // A missing or empty token becomes null, so an object built before login carries no token
        // even if sent later; setToken replaces it.
        token = t == null || t.isEmpty() ? null : t;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getB_g() {
        return b_g;
    }

    public void setB_g(String b_g) {
        this.b_g = b_g;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
