package com.oblavex.ehealth.mvp.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.mvp.IBaseView;

import java.util.List;

/**
 * Delivers MultiItemEntity items with a total and a code, the same shape INotifPresenter uses.
 */
public interface IbloodOView extends IBaseView{
    void getBloodOList(List<MultiItemEntity> data, int total, int code);
}
