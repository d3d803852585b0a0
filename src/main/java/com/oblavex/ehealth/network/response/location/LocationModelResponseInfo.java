/*
 * Carries one int flag, isGPS, with a plain getter and setter. Its values are not interpreted
 * here.
 */
package com.oblavex.ehealth.network.response.location;

import com.oblavex.mvp.SimpleResponseInfo;

public class LocationModelResponseInfo extends SimpleResponseInfo {

    private int isGPS;

    public int getIsGPS() {
        return isGPS;
    }

    public void setIsGPS(int isGPS) {
        this.isGPS = isGPS;
    }
}
