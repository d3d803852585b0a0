/*
 * Event carrying one phone number in telphone and nothing else.
 */
package com.oblavex.ehealth.app.event;

public class ContactEditEvent {
    private String telphone;

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
}
