package com.oblavex.ehealth.network.request;

/**
 * Body of the advert list request (GTAMP). Like CheckVersionRequest it is posted as it is, without
 * the BaseData wrapper, and starts with fixed values.
 */
public class AdRequest {
    String command;
    String appNumber;
    String b_g;
    String osType;

    public AdRequest() {
        command = "10002";
        appNumber = "WYJK-001";
        b_g = "GTT9";
        osType = "1";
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

    public String getB_g() {
        return b_g;
    }

    public void setB_g(String b_g) {
        this.b_g = b_g;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }
}
