/*
 * Carries a device head, a family name, a family role and a target user phone, all as strings, and
 * its constructor calls setCommand("10142"). Every field has a SerializedName, so its JSON key
 * stays fixed even if the Java field is renamed.
 */
package com.oblavex.ehealth.network.request.family;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class UpdateFamilyRequestInfo extends SimpleRequestInfo{
	@SerializedName("device_head")
	private String device_head;
    @SerializedName("device_family_name")
	private String device_family_name;
    @SerializedName("to_user_phone")
	private String to_user_phone;
    @SerializedName("device_family_role")
    private String device_family_role;
    
	/**
	 * The constructor sets only the command code. Any field whose setter is not called stays null.
	 */
	public UpdateFamilyRequestInfo() {
		this.setCommand("10142");
	}
	public String getDevice_family_name() {
		return device_family_name;
	}
	public void setDevice_family_name(String device_family_name) {
		this.device_family_name = device_family_name;
	}

	public String getDevice_head() {
		return device_head;
	}
	public void setDevice_head(String device_head) {
		this.device_head = device_head;
	}

	public String getTo_user_phone() {
		return to_user_phone;
	}

	public void setTo_user_phone(String to_user_phone) {
		this.to_user_phone = to_user_phone;
	}

    public String getDevice_family_role() {
        return device_family_role;
    }

    public void setDevice_family_role(String device_family_role) {
        this.device_family_role = device_family_role;
    }
}
