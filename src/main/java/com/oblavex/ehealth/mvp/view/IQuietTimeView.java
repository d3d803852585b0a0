/*
 * Delivers DisturbBean entries to an implementing view and signals a successful set with no
 * arguments.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.entity.DisturbBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface IQuietTimeView extends IBaseView{
    void getQuietTimeList(List<DisturbBean> data);
    void setSuccess();
}
