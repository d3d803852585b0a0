/*
 * Delivers RemindBean entries and signals a completed deletion with no arguments.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.entity.RemindBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface IcareRemindView extends IBaseView{
    void delSuccess();
    void getRemindList(List<RemindBean> data);
}
