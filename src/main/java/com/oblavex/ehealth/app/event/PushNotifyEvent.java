/*
 * Immutable event holding only the device IMEI, fixed at construction.
 */
package com.oblavex.ehealth.app.event;

//推送通知到达：刷新该设备的未读数
public class PushNotifyEvent {
    private String imei;

    public PushNotifyEvent(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }
}
