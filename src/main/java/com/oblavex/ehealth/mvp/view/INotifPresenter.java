/*
 * Despite its name this is a view contract extending IBaseView; it delivers MultiItemEntity items
 * with a total and a code.
 */
package com.oblavex.ehealth.mvp.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface INotifPresenter extends IBaseView{
    void getNotif(List<MultiItemEntity> notifBeans, int total, int code);
}
