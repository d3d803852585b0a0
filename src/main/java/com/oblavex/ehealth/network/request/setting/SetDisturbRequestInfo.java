package com.oblavex.ehealth.network.request.setting;

import com.oblavex.ehealth.network.entity.DisturbBean;
import com.oblavex.mvp.SimpleRequestInfo;

/**
 * Adds a quiet period (no device_time_id) or changes the one with that id. Command 10132.
 */
public class SetDisturbRequestInfo extends SimpleRequestInfo {
    private DisturbBean disturb;

    public SetDisturbRequestInfo(DisturbBean disturb) {
        setCommand("10132");
        this.disturb = disturb;
    }
}
