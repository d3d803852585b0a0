/*
 * Delivers TimerSwitchBean entries and a set-success signal that carries a String, unlike the
 * setSuccess in similar views.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.entity.TimerSwitchBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface ITimeshoutdownView extends IBaseView{
    void getTimerList(List<TimerSwitchBean> data);
    void setSuccess(String s);
}
