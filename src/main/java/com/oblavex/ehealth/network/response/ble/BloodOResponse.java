/*
 * Holds one page of blood-oxygen readings together with the total count, so a list screen can tell
 * whether more pages remain.
 */
package com.oblavex.ehealth.network.response.ble;

import com.oblavex.blood.entity.OxygenData;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

/**
 * 血氧历史记录: one page of readings and the number of records the server holds.
 */
public class BloodOResponse extends SimpleResponseInfo {
    private List<OxygenData> bloOxyInfoList;
    /**
     * An int, so it reads as 0 when never set; it can exceed the list's size when the page holds
     * only part of the records.
     */
    private int totalRecords;

    public List<OxygenData> getBloOxyInfoList() {
        return bloOxyInfoList;
    }

    public void setBloOxyInfoList(List<OxygenData> bloOxyInfoList) {
        this.bloOxyInfoList = bloOxyInfoList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
