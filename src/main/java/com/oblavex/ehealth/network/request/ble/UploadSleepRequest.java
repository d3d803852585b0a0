/*
 * Wraps a list of SleepData for upload; the list is stored by reference, so later changes to it
 * are seen, and it stays null until setSleepList is called.
 */
package com.oblavex.ehealth.network.request.ble;

import com.oblavex.mvp.SimpleRequestInfo;

import java.util.List;

public class UploadSleepRequest extends SimpleRequestInfo {
    private List<SleepData> sleepList;

    /**
     * Command 10302 (one night of sleep) is fixed at construction.
     */
    public UploadSleepRequest() {
        setCommand("10302");
    }

    public List<SleepData> getSleepList() {
        return sleepList;
    }

    public void setSleepList(List<SleepData> sleepList) {
        this.sleepList = sleepList;
    }
}
