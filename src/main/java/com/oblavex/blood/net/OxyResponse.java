package com.oblavex.blood.net;

import com.oblavex.blood.entity.OxygenData;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

/**
 * Reply of the blood-oxygen query (the health area's 10401): the readings and their total count.
 */
public class OxyResponse extends SimpleResponseInfo {
    private List<OxygenData> bloOxyInfoList;
    private int totalRecords;

    public List<OxygenData> getOxyInfoList() {
        return bloOxyInfoList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
