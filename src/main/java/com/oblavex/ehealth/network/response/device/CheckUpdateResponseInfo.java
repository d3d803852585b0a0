package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * status: 1 update started, 2 a new version is available, 3 the device is updating.
 */
public class CheckUpdateResponseInfo extends SimpleResponseInfo {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
