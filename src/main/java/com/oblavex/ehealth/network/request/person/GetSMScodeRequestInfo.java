/*
 * Carries one string, type, under the JSON key "type", and its constructor calls
 * setCommand("10100"). The type is null until setType is called.
 */
package com.oblavex.ehealth.network.request.person;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class GetSMScodeRequestInfo extends SimpleRequestInfo{
	
	@SerializedName("type")
	private String type;

	public GetSMScodeRequestInfo() {
		this.setCommand("10100");
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
}
