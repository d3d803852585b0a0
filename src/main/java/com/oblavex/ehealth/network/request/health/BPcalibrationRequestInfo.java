/*
 * Carries systolic and diastolic difference values as strings. No constructor is declared, so any
 * command code comes from SimpleRequestInfo or must be set by the caller.
 */
package com.oblavex.ehealth.network.request.health;

import com.oblavex.mvp.SimpleRequestInfo;

public class BPcalibrationRequestInfo extends SimpleRequestInfo{
	private String systolicDiffVal;
	private String diastolicDiffVal;
	public String getSystolicDiffVal() {
		return systolicDiffVal;
	}
	public void setSystolicDiffVal(String systolicDiffVal) {
		this.systolicDiffVal = systolicDiffVal;
	}
	public String getDiastolicDiffVal() {
		return diastolicDiffVal;
	}
	public void setDiastolicDiffVal(String diastolicDiffVal) {
		this.diastolicDiffVal = diastolicDiffVal;
	}

}
