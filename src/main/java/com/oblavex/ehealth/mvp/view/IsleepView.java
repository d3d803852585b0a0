/*
 * Sleep callbacks at four levels: a day summary with a long average score, a SleepBean list with a
 * page total, SleepDetailView items, and chart data as maps.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.entity.SleepBean;
import com.oblavex.ehealth.ui.view.SleepDetailView;
import com.oblavex.mvp.IBaseView;

import java.util.List;
import java.util.Map;

public interface IsleepView extends IBaseView{
    void getSleepInfo(String yearMonthDay,String totalHour,long averageScore);
    void getSleepList(List<SleepBean> data,int totalPage);
    void getSleepDetail(List<SleepDetailView.ViewItem> data);
    void getSleepchartData(List<Map<String,Object>> data);
}
