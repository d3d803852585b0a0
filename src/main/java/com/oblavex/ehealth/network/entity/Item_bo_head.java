package com.oblavex.ehealth.network.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Group row of the blood-oxygen history (one day, showing its latest reading); its children are
 * Item_bo_content rows.
 */
public class Item_bo_head extends AbstractExpandableItem<Item_bo_content> implements MultiItemEntity, Serializable {
    private String date;
    private String time;
    private String dateTime;
    private int val;
    private String aysRptResume;
    private int isExtand = 0;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * 2 when the day has no other readings (nothing to expand), else the stored flag: 0 closed,
     * 1 open.
     */
    public int getIsExtand() {
        return getSubItems() == null ? 2 : isExtand;
    }

    public void setIsExtand(int isExtand) {
        this.isExtand = isExtand;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public String getAysRptResume() {
        return aysRptResume;
    }

    public void setAysRptResume(String aysRptResume) {
        this.aysRptResume = aysRptResume;
    }
}
