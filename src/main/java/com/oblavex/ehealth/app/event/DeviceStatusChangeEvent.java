/*
 * Event carrying a device status string and an int battery value; both are plain settable fields
 * with no checks.
 */
package com.oblavex.ehealth.app.event;

public class DeviceStatusChangeEvent {
   private String status;
   private int barttery;

    public int getBarttery() {
        return barttery;
    }

    public void setBarttery(int barttery) {
        this.barttery = barttery;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
