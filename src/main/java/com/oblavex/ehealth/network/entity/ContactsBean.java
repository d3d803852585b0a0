/*
 * Serializable Gson record of one contact entry, with four string fields mapped by explicit JSON
 * keys. The class has only accessors and a toString, and equality is the Object default, so two
 * beans with the same relative_id still count as different objects in lists or sets.
 */
package com.oblavex.ehealth.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactsBean implements Serializable {
    /**
     * head is stored as the raw string from the JSON; nothing here interprets it.
     */
    @SerializedName("head")
    private String head;
    @SerializedName("device_family_name")
    private String device_family_name;
    @SerializedName("device_family_number")
    private String device_family_number;
    @SerializedName("relative_id")
    private  String relative_id;

    public String getRelative_id() {
        return relative_id;
    }

    public void setRelative_id(String relative_id) {
        this.relative_id = relative_id;
    }

    public String getDevice_family_number() {
        return device_family_number;
    }

    public void setDevice_family_number(String device_family_number) {
        this.device_family_number = device_family_number;
    }

    public String getDevice_family_name() {
        return device_family_name;
    }

    public void setDevice_family_name(String device_family_name) {
        this.device_family_name = device_family_name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    /**
     * Prints the fields in reverse declaration order, with relative_id first.
     */
    @Override
    public String toString() {
        return "ContactsBean{" +
                "relative_id='" + relative_id + '\'' +
                ", device_family_number='" + device_family_number + '\'' +
                ", device_family_name='" + device_family_name + '\'' +
                ", head='" + head + '\'' +
                '}';
    }
}
