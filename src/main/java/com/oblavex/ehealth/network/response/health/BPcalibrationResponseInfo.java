/*
 * Carries two calibration offsets, one systolic and one diastolic, with plain getters and setters.
 */
package com.oblavex.ehealth.network.response.health;

import com.oblavex.mvp.SimpleResponseInfo;

public class BPcalibrationResponseInfo extends SimpleResponseInfo {
    /**
     * Both offsets are kept as String, so callers must parse them before doing any arithmetic.
     */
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
