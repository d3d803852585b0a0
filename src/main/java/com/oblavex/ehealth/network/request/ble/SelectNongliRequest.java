/*
 * Request that the constructor sets to command 10319, carrying one date string that is sent as
 * given, with no format check.
 */
package com.oblavex.ehealth.network.request.ble;

import com.oblavex.mvp.SimpleRequestInfo;

public class SelectNongliRequest extends SimpleRequestInfo {
    private String date;

    public SelectNongliRequest() {
        setCommand("10319");
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
