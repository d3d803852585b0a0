/*
 * Holds one page of sleep records and the server's total, so a caller can compare loaded rows
 * against that total.
 */
package com.oblavex.ehealth.network.response.health;

import com.oblavex.ehealth.network.entity.SleepBean;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

/**
 * One page of sleep records and the number of records the server holds.
 */
public class SleepInfoResponseInfo extends SimpleResponseInfo {

    /**
     * Package-private, so code in the same package can read these fields without the accessors.
     */
    List<SleepBean> sleepList;
    int totalRecords;

    public List<SleepBean> getSleepList() {
        return sleepList;
    }

    public void setSleepList(List<SleepBean> sleepList) {
        this.sleepList = sleepList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
