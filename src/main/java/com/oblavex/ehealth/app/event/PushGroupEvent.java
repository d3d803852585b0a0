/*
 * Event carrying only a device imei.
 */
package com.oblavex.ehealth.app.event;

//群聊
public class PushGroupEvent {
    String imei;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
