package com.oblavex.blood.mp;

import com.oblavex.blood.entity.TemperatureData;
import com.oblavex.mvp.IBaseView;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of a temperature screen: one day's readings (list, chart points with a Double "data"
 * and a "HH:mm" "time", max/min/average), or a page of daily summaries with the server total.
 */
public interface ITemperatureActivityView extends IBaseView {
    void getRespot(String resume, String rptUrl);

    void getHeartRateListOfday(List<Map<String, Object>> list);

    void getheartData(double max, double min, double avg);

    void onFailed(String failedMes);

    void getHeartRateList(List<TemperatureData> list);

    void getHeartRateList(List<TemperatureData> list, int total);
}
