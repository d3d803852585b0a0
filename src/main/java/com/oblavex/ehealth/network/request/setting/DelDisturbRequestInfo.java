/*
 * Carries one device_time_id under the key "device_time_id", and its constructor calls
 * setCommand("10136"). The id is null until setDevice_time_id is called.
 */
package com.oblavex.ehealth.network.request.setting;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class DelDisturbRequestInfo extends SimpleRequestInfo {

	@SerializedName("device_time_id")
	private String device_time_id;

	public DelDisturbRequestInfo() {
		setCommand("10136");
	}

	public String getDevice_time_id() {
		return device_time_id;
	}

	public void setDevice_time_id(String device_time_id) {
		this.device_time_id = device_time_id;
	}


}
