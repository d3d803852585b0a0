package com.oblavex.blood.mp;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.mvp.IBaseView;

import java.util.List;

/**
 * HRV history rows grouped by day, and the ECG samples (mV, time in ms) of one result's file.
 */
public interface IHrvActivityView extends IBaseView {
    void getHrvHistory(List<MultiItemEntity> list, int nowTotal, int total);

    void addECG(float mv, long time);

    void getTime(String startTime, String endTime);

    void getLastTime(long timeStecp);
}
