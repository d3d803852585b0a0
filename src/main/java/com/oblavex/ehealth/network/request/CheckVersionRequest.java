/*
 * Builds the version-check request, with the constructor filling in fixed values for the command,
 * app number, b_g and OS type. Each setter can replace one of these values before the object is
 * sent.
 */
package com.oblavex.ehealth.network.request;

import com.oblavex.chatlibrary.chat.MyApplication;

public class CheckVersionRequest {
    /**
     * The fields carry no annotations, so Gson or a similar serializer writes them under their
     * Java names, b_g included.
     */
    String command;
    String appNumber;
    String b_g;
    String osType;

    public CheckVersionRequest() {
        MyApplication.getInstance().getPackageName();
        command = "10001";
        appNumber = "WYJK-001";
        b_g = "GTT9";
        osType = "1";
    }

    public String getB_g() {
        return b_g;
    }

    public void setB_g(String b_g) {
        this.b_g = b_g;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getAppNumber() {
        return appNumber;
    }

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }
}
