package com.oblavex.blood.net;

import com.oblavex.blood.entity.HeartRateData;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the heart-rate query: the readings (one day, or one page of daily max/min/avg rows),
 * the total count for paging, and the report summary and link.
 */
public class HeartRateResponse extends SimpleResponseInfo {
    private List<HeartRateData> heartList;
    private int totalRecords;
    private String resume;
    private String rptUrl;

    public List<HeartRateData> getHeartList() {
        List<HeartRateData> list = heartList == null ? new ArrayList<HeartRateData>() : heartList;
        for (HeartRateData data : list) {
            data.setLongDate();
        }
        return list;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public String getResume() {
        return resume;
    }

    public String getRptUrl() {
        return rptUrl;
    }
}
