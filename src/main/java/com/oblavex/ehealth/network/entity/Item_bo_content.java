/*
 * Child row of the expandable blood-oxygen list: it keeps one reading's time, date-time, integer
 * value and report summary, and reports view type 1 to the adapter.
 */
package com.oblavex.ehealth.network.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Child row of the blood-oxygen history: one reading of the head's day.
 */
public class Item_bo_content implements MultiItemEntity {
    private String time;
    private String dateTime;
    private int val;
    private String aysRptResume;

    @Override
    public int getItemType() {
        // Fixed type 1 sets it apart from the head row, which returns 0; changing it makes the
        // adapter treat it as another row kind.
        return 1;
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
