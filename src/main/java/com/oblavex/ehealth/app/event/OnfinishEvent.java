/*
 * Event carrying only a device imei.
 */
package com.oblavex.ehealth.app.event;

public class OnfinishEvent {
   String imei;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
