/*
 * Callback contract that delivers AFBean entries with an integer status to an implementing view.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.entity.AFBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface IAFView extends IBaseView{
    void getAfList(List<AFBean> data,int afStatus);
}
