/*
 * Carries the strings other_user_id, other_system, app_id and lg, and its constructor calls
 * setCommand("10172"). The fields are package-private and have no SerializedName, so under Gson
 * the keys equal the field names. Each field is null until its setter runs.
 */
package com.oblavex.ehealth.network.request.person;

import com.oblavex.mvp.SimpleRequestInfo;

public class ThreeLoginRequestInfo extends SimpleRequestInfo{



	String other_user_id;

	String other_system;

	String app_id;

	String lg;

	public String getOther_user_id() {
		return other_user_id;
	}

	public void setOther_user_id(String other_user_id) {
		this.other_user_id = other_user_id;
	}

	public String getOther_system() {
		return other_system;
	}

	public void setOther_system(String other_system) {
		this.other_system = other_system;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getLg() {
		return lg;
	}

	public void setLg(String lg) {
		this.lg = lg;
	}

	public ThreeLoginRequestInfo() {
		this.setCommand("10172");
	}
}
