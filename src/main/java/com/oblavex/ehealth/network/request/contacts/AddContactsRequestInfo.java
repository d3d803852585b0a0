/*
 * Request under command 10113 that adds a contact, sending a family group number, a head image
 * value and a custom group name under explicit JSON keys. UpdateContactsRequestInfo extends this
 * class and replaces the command after this constructor has run.
 */
package com.oblavex.ehealth.network.request.contacts;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 描述：新增联系人
 */
public class AddContactsRequestInfo extends SimpleRequestInfo {
    //分组Id
    @SerializedName("device_family_number")
    private String device_family_number;
    //头像
    @SerializedName("head")
    private String head;
    //自定义家庭分组名称
    @SerializedName("device_family_name")
    private String device_family_name;


    public AddContactsRequestInfo() {
        // Subclasses depend on this call running first, so that their own setCommand can overwrite
        // the value.
        setCommand("10113");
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
}
