package com.oblavex.ehealth.network.request.setting;

import com.oblavex.ehealth.network.entity.RemindBean;
import com.oblavex.mvp.SimpleRequestInfo;

/**
 * Adds a care reminder (no remindId) or changes the one with that id. Command 10181.
 */
public class SetRemindRequestInfo extends SimpleRequestInfo {
    private RemindBean remind;

    public SetRemindRequestInfo(RemindBean remind) {
        setCommand("10181");
        this.remind = remind;
    }
}
