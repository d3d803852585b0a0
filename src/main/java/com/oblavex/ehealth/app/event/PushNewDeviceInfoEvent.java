/*
 * Immutable event holding only the device's IMEI, set once in the constructor.
 */
package com.oblavex.ehealth.app.event;

//设备有新固件版本
public class PushNewDeviceInfoEvent {
    private String imei;

    public PushNewDeviceInfoEvent(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }
}
