/*
 * Single callback that hands a list of BSBean entries to an implementing view.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.entity.BSBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface IBloodSugarActivityView extends IBaseView{
    void getBloodSugar(List<BSBean> list);
}
