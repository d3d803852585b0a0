/*
 * Carries a user name and two password strings, user_password and new_password, and its
 * constructor calls setCommand("10161"). None of the fields has a SerializedName, so under Gson
 * the keys are the field names.
 */
package com.oblavex.ehealth.network.request.person;

import com.oblavex.mvp.SimpleRequestInfo;

public class ChangePwdRequestInfo extends SimpleRequestInfo{
	
	private String user_name;
	private String new_password;
	private String user_password;
	public ChangePwdRequestInfo() {
		this.setCommand("10161");
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNew_password() {
		return new_password;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}

	public String getUser_password() {
		return user_password;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}
}
