/*
 * Carries just the reminder's id besides the base request fields, with its command fixed at
 * construction so the object is ready once built.
 */
package com.oblavex.ehealth.network.request.setting;

import com.oblavex.mvp.SimpleRequestInfo;

/**
 * Deletes the care reminder remindId. Command 10182.
 */
public class DelRemindRequestInfo extends SimpleRequestInfo {
    private String remindId;

    public DelRemindRequestInfo(String remindId) {
        setCommand("10182");
        this.remindId = remindId;
    }
}
