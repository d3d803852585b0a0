/*
 * Callbacks a heart-rate screen implements to receive paged record lists, one day's points as
 * maps, maximum, minimum and average figures, a report summary with its link, and failure text.
 */
package com.oblavex.blood.mp;

import com.oblavex.blood.entity.HeartRateData;
import com.oblavex.mvp.IBaseView;

import java.util.List;
import java.util.Map;

public interface IHeartRateActivityView extends IBaseView {
    void getHeartRateList(List<HeartRateData> list);
    void getHeartRateList(List<HeartRateData> list, int totalSize);
    void getHeartRateListOfday(List<Map<String, Object>> list);
    void onFailed(String failedMes);
    void getheartData(int max, int min, long avg);
    void getRespot(String resume, String rptUrl);
}
