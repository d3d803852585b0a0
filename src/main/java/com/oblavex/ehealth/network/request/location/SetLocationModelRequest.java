/*
 * Carries one integer isGPS, which is 0 unless setIsGPS is called, and its constructor calls
 * setCommand("10177").
 */
package com.oblavex.ehealth.network.request.location;

import com.oblavex.mvp.SimpleRequestInfo;

public class SetLocationModelRequest extends SimpleRequestInfo {

	private int isGPS;

	public SetLocationModelRequest() {
		this.setCommand("10177");
	}

	public int getIsGPS() {
		return isGPS;
	}

	public void setIsGPS(int isGPS) {
		this.isGPS = isGPS;
	}
}
