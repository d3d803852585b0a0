package com.oblavex.blood.mp;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.mvp.IBaseView;

import java.util.List;

/**
 * Blood-pressure rows grouped by day (Item_hr_head with Item_hr_content sub rows), the number of
 * readings loaded so far and the server's total.
 */
public interface IBloodHistoryView extends IBaseView {
    void getBloodList(List<MultiItemEntity> list, int nowTotal, int total);
}
