package com.oblavex.blood.net;

import com.oblavex.blood.entity.HrvData;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the HRV/ECG history (command 10153): one page of results and the total count.
 */
public class HrvResponse extends SimpleResponseInfo {
    private List<HrvData> ekgInfoList;
    private int totalRecords;

    public List<HrvData> getEkgInfoList() {
        return ekgInfoList == null ? new ArrayList<HrvData>() : ekgInfoList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
